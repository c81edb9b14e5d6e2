package com.ixremex.cc;

import static com.ixremex.cc.StoreJobsTest.launch;
import static com.ixremex.cc.StoreJobsTest.nextClass;
import static com.ixremex.cc.StoreJobsTest.open;
import static com.ixremex.cc.StoreJobsTest.received;
import static com.ixremex.cc.StoreJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.google.gson.JsonObject;
import com.ixremex.cc.activitis.FindPwdActivity;
import com.ixremex.cc.activitis.LoginActivity;
import com.ixremex.cc.activitis.RegisterActivity;
import com.ixremex.cc.activitis.SettingActivity;
import com.ixremex.cc.activitis.UserActivity;
import com.ixremex.cc.activitis.UserInfoActivity;
import com.ixremex.cc.activitis.UserProtocolActivity;
import com.ixremex.cc.login.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import host.Host;
import standin.StandInServer;

/** The account jobs. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@BeforeClass
	public static void server() {
		StandInServer.ensureStarted();
	}

	@Test
	public void theStartRegistersAGuestAndSavesItAsTheUser() throws Exception {
		// launch() registers a guest at start. The saved user must match what the server got
		// exactly, since contains compares whole JSON objects, so an extra or missing property
		// fails.
		launch();
		UserInfo user = LoginActivity.getUserInfo();

		JsonObject registered = new JsonObject();
		registered.addProperty("userId", user.userId);
		registered.addProperty("userName", user.userName);
		registered.addProperty("guest", true);
		assertTrue(received("users").contains(registered));
	}

	@Test
	public void logInFromTheHomeScreenSavesTheUserAndCloses() throws Exception {
		Activity login = loginFromHome();
		logIn(login, "alice", "alice123");

		waitUntilFinishing(login);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", LoginActivity.getUserInfo().userId);
		assertEquals("alice", LoginActivity.getUserInfo().userName);
	}

	@Test
	public void logInChecksNameAndPasswordAndTheServerRefusesAWrongOne() throws Exception {
		Activity login = loginFromHome();
		// Empty fields are refused on the device with no request sent, so the toast can be checked
		// at once.
		logIn(login, "", "alice123");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		logIn(login, "alice", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		// The server's refusal arrives later, so the test waits for the toast. The user stays
		// logged out, with an empty id.
		logIn(login, "alice", "wrong");
		Host.waitForToast("用户名或者密码填写错误");
		assertFalse(login.isFinishing());
		assertEquals("", LoginActivity.getUserInfo().userId);
	}

	@Test
	public void aRegisteredNameCanLogIn() throws Exception {
		Activity login = loginFromHome();
		login.findViewById(R.id.txt_register).performClick();
		// nanoTime gives a name the server has not seen, so the test can run again against the
		// same server.
		String name = "user" + System.nanoTime();
		// a password with "&" and "%" reaches the server whole
		register(login, name, "pw&1%", "pw&1%");
		Host.waitForToast("注册成功，请重新登录");
		// After a successful registration, the screen switches back to the login form.
		assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.layout_register).getVisibility());

		logIn(login, name, "pw&1%");
		waitUntilFinishing(login);
		assertEquals(name, LoginActivity.getUserInfo().userName);
	}

	@Test
	public void registerChecksItsFieldsAndTheServerRefusesATakenName() throws Exception {
		Activity login = loginFromHome();
		login.findViewById(R.id.txt_register).performClick();
		register(login, "", "a", "a");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		register(login, "someone", "", "a");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		register(login, "someone", "a", "");
		assertEquals("再次密码不能为空", ShadowToast.getTextOfLatestToast());
		register(login, "someone", "a", "b");
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

		// "alice" already exists on the server, so only the server can refuse this one.
		register(login, "alice", "a", "a");
		Host.waitForToast("该账号已被注册");
	}

	@Test
	public void registerActivityRegistersTheTypedAccountOnTheServer() throws Exception {
		// nothing in the app starts it
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		final String name = "user" + System.nanoTime();
		((EditText) register.findViewById(R.id.editId_phone)).setText(name);
		((EditText) register.findViewById(R.id.editId_password)).setText("pw1");
		register.findViewById(R.id.btn_login).performClick();
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Matched as text because the stored record holds more fields than the name.
				return received("users").toString().contains("\"userName\":\"" + name + "\"");
			}
		});
	}

	@Test
	public void loggingOutOfTheAccountPageClearsTheUserAndOpensLogin() throws Exception {
		Activity home = launch().get();
		home.findViewById(R.id.txt_user).performClick();
		Activity account = open(home, UserActivity.class);
		account.findViewById(R.id.btn_loginout).performClick();

		// Logging out leaves the id as an empty string, not null.
		assertEquals("", LoginActivity.getUserInfo().userId);
		assertEquals(LoginActivity.class.getName(), nextClass(account));
		assertEquals(account.getString(R.string.log_out), ShadowToast.getTextOfLatestToast());
		assertTrue(account.isFinishing());
	}

	@Test
	public void aLoggedInUserReachesTheProfileScreen() throws Exception {
		Activity login = loginFromHome();
		logIn(login, "alice", "alice123");
		waitUntilFinishing(login);

		// Started after the login so that MainActivity sees the logged-in user.
		Activity main = Host.launch(MainActivity.class);
		main.findViewById(R.id.layId_userInfo).performClick();
		Activity profile = open(main, UserInfoActivity.class);
		assertTrue(shown(profile).contains("个人信息"));

		profile.findViewById(R.id.imgId_head).performClick();
		assertEquals("选择头像", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		profile.findViewById(R.id.lay_username).performClick();
		// The user-name row opens a popup window, not a new screen.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		profile.findViewById(R.id.layId_exit_login).performClick();
		assertEquals("", LoginActivity.getUserInfo().userId);
		assertEquals(profile.getString(R.string.log_out), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextClass(profile));
		// logged out, the profile row sends to login again
		main.findViewById(R.id.layId_userInfo).performClick();
		assertEquals(LoginActivity.class.getName(), nextClass(main));
	}

	@Test
	public void aGuestIsSentToLogInFromTheProfileRow() throws Exception {
		// Right after launch the user is the guest, which the profile row treats as logged out.
		launch();
		Activity main = Host.launch(MainActivity.class);
		main.findViewById(R.id.layId_userInfo).performClick();
		assertEquals(LoginActivity.class.getName(), nextClass(main));
	}

	@Test
	public void findPasswordAndTheAgreementShowTheirTitleAndCloseOnBack() throws Exception {
		// nothing in the app starts FindPwdActivity
		Activity findPwd = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		assertTitleAndBack(findPwd, R.string.find_Password);

		Activity home = Host.launch(MainActivity.class);
		home.findViewById(R.id.layId_setting).performClick();
		Activity setting = open(home, SettingActivity.class);
		setting.findViewById(R.id.layId_userProtocol).performClick();
		assertTitleAndBack(open(setting, UserProtocolActivity.class), R.string.user_protocol);
	}

	// --- helpers

	/** The login screen as a user without a stored user reaches it: the home screen's person icon. */
	private static Activity loginFromHome() throws Exception {
		Activity home = launch().get();
		// Clears the guest registered at start, so the person icon leads to the login screen.
		LoginActivity.logout();
		home.findViewById(R.id.txt_user).performClick();
		return open(home, LoginActivity.class);
	}

	private static void logIn(Activity login, String name, String password) {
		((EditText) login.findViewById(R.id.editId_phone)).setText(name);
		((EditText) login.findViewById(R.id.editId_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	private static void register(Activity login, String name, String password, String again) {
		((EditText) login.findViewById(R.id.editId_register_phone)).setText(name);
		((EditText) login.findViewById(R.id.editId_register_password)).setText(password);
		((EditText) login.findViewById(R.id.editId_register_password_again)).setText(again);
		login.findViewById(R.id.btn_register).performClick();
	}

	private static void assertTitleAndBack(Activity screen, int title) {
		AbTitleBar bar = ((AbActivity) screen).getTitleBar();
		// The title bar's second text is the title, and its first child is the back button.
		assertEquals(screen.getString(title), Host.texts(bar).get(1));
		bar.getChildAt(0).performClick();
		assertTrue(screen.isFinishing());
	}

	private static void waitUntilFinishing(final Activity screen) throws Exception {
		// Finishing follows the server's reply, so the test polls instead of asserting at once.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}
}
