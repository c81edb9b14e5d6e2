/*
 * Shows a login panel and a registration panel that the user switches between, validates the typed
 * fields, and sends them to the server as GET requests whose URLs come from ChinaTownProtocol. A
 * successful login stores the returned user data in the "UserInfo" preferences, sets the shared
 * UserProtocol.uid, writes a "1" login tag to separate "login_tag" preferences and closes the
 * screen; a successful registration only switches back to the login panel. The static helpers let
 * other screens read, save or clear that stored state without an instance of this activity.
 */
package com.ixremex.cc.activitis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.login.UserInfo;
import com.ixremex.cc.protocol.ChinaTownProtocol;
import com.ixremex.cc.protocol.UserProtocol;
import com.ixremex.vego.model.ErrorInfo;

public class LoginActivity extends BaseActivity {
	TextView btn_login, btn_register;

	LinearLayout layout_login, layout_register;
	TextView txt_login, txt_register;
	EditText editId_phone, editId_password, editId_register_phone,
			editId_register_password, editId_register_password_again;
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		initViews();
	}

	private void initViews() {
		btn_login = (TextView) findViewById(R.id.btn_login);
		btn_register = (TextView) findViewById(R.id.btn_register);
		layout_login = (LinearLayout) findViewById(R.id.layout_login);
		layout_register = (LinearLayout) findViewById(R.id.layout_register);
		txt_login = (TextView) findViewById(R.id.txt_login);
		txt_register = (TextView) findViewById(R.id.txt_register);
		editId_phone = (EditText) findViewById(R.id.editId_phone);
		editId_password = (EditText) findViewById(R.id.editId_password);
		editId_register_phone = (EditText) findViewById(R.id.editId_register_phone);
		editId_register_password = (EditText) findViewById(R.id.editId_register_password);
		editId_register_password_again = (EditText) findViewById(R.id.editId_register_password_again);

		txt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The visible panel and the highlighted tab move together: the active tab gets
				// #ffd814 and the other white, and the register tab and a successful registration
				// apply the reverse or the same pair.
				layout_login.setVisibility(View.VISIBLE);
				layout_register.setVisibility(View.GONE);
				txt_login.setTextColor(Color.parseColor("#ffd814"));
				txt_register.setTextColor(Color.parseColor("#ffffff"));
			}
		});

		txt_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout_register.setVisibility(View.VISIBLE);
				layout_login.setVisibility(View.GONE);
				txt_login.setTextColor(Color.parseColor("#ffffff"));
				txt_register.setTextColor(Color.parseColor("#ffd814"));
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String loginname = editId_phone.getText().toString();
				String password = editId_password.getText().toString();

				// TextUtils.isEmpty rejects only null or zero-length text, so a name of spaces
				// passes and is sent as typed.
				if (TextUtils.isEmpty(loginname)) {
					Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(password)) {
					Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				login(loginname, password);
			}
		});

		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String loginname = editId_register_phone.getText().toString();
				String password = editId_register_password.getText()
						.toString();
				String passwordagain = editId_register_password_again.getText()
						.toString();

				// Checks stop at the first failure with one toast each, in the order name,
				// password, repeat, match; for example password "abc" and repeat "abd" shows the
				// mismatch toast and sends nothing.
				if (TextUtils.isEmpty(loginname)) {
					Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(password)) {
					Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(passwordagain)) {
					Toast.makeText(LoginActivity.this, "再次密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (!password.equals(passwordagain)) {
					Toast.makeText(LoginActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
					return;
				}

				register(loginname, password);
			}
		});
	}

	/**
	 * Sets UserProtocol.uid in memory as well, so later requests use the new id even before this
	 * process reads the preferences again; commit writes synchronously.
	 */
	public static void saveUserInfo(UserInfo userInfo) {
		SharedPreferences preferences = MainApplication.getInstance()
				.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("userIcon", userInfo.userIcon);
		editor.putString("userId", userInfo.userId);
		editor.putString("userName", userInfo.userName);
		UserProtocol.uid = userInfo.userId;
		editor.commit();
	}

	/**
	 * Missing keys read back as empty strings, so a never-logged-in user yields a UserInfo with
	 * all three fields empty and an empty UserProtocol.uid.
	 */
	public static UserInfo getUserInfo() {
		SharedPreferences preferences = MainApplication.getInstance()
				.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		UserInfo userInfo = new UserInfo();
		userInfo.userIcon = preferences.getString("userIcon", "");
		userInfo.userId = preferences.getString("userId", "");
		userInfo.userName = preferences.getString("userName", "");
		UserProtocol.uid = preferences.getString("userId", "");
		return userInfo;
	}

	/**
	 * Blanks the three user fields rather than removing them, so getUserInfo afterwards sees the
	 * same empty strings as before any login, and then wipes the whole login tag file.
	 */
	public static void logout() {
		SharedPreferences preferences = MainApplication.getInstance()
				.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("userIcon", "");
		editor.putString("userId", "");
		editor.putString("userName", "");
		editor.commit();
		clearLoginTag(MainApplication.getInstance());
	}

	public static void saveLoginTag(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"login_tag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The tag is the string "1"; readLoginTag returns "" when it has never been set or after
		// clearLoginTag.
		editor.putString("login", "1");
		editor.commit();
	}

	public static String readLoginTag(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"login_tag", Context.MODE_PRIVATE);
		String isLoginTag = preferences.getString("login", "");
		return isLoginTag;
	}

	public static void clearLoginTag(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"login_tag", Context.MODE_PRIVATE);
		// Clears every key in the "login_tag" file, not only "login".
		preferences.edit().clear().commit();
	}

	private void register(String uName, String password) {
		ChinaTownProtocol protocol = new ChinaTownProtocol();
		String urlString = protocol.registerUri(uName, password);
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(MainApplication
				.getInstance());

		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<UserInfo>(
				UserInfo.class) {

			@Override
			public void onSuccess(int statusCode, UserInfo userInfo,
					String httpTag) {
				// The server's returned UserInfo is not stored; the user must log in separately to
				// get a saved session.
				Toast.makeText(LoginActivity.this, "注册成功，请重新登录", Toast.LENGTH_SHORT).show();
				layout_login.setVisibility(View.VISIBLE);
				layout_register.setVisibility(View.GONE);
				txt_login.setTextColor(Color.parseColor("#ffd814"));
				txt_register.setTextColor(Color.parseColor("#ffffff"));
			}

			@Override
			public void onError(ErrorInfo error) {
				// A null error shows nothing; code 1001 gets a fixed message and any other code
				// shows the server's errormsg.
				if (error != null) {
					if (error.errorcode == 1001) {
						Toast.makeText(LoginActivity.this, "该账号已被注册", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(LoginActivity.this, "" + error.errormsg,
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

		}, "");
	}

	private void login(String uName, String password) {
		ChinaTownProtocol protocol = new ChinaTownProtocol();
		String urlString = protocol.loginUri(uName, password);

		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(MainApplication
				.getInstance());

		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<UserInfo>(
				UserInfo.class) {

			@Override
			public void onSuccess(int statusCode, UserInfo userInfo,
					String httpTag) {
				// User data is written before the login tag, so a reader that sees the tag also
				// finds the user fields already committed.
				saveUserInfo(userInfo);
				saveLoginTag(LoginActivity.this);

				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onError(ErrorInfo error) {
				hideProgressView();
				// Any error reported by the server is shown as a wrong name or password, whatever
				// its code.
				Toast.makeText(LoginActivity.this, "用户名或者密码填写错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				hideProgressView();
			}

		}, "");
	}

}
