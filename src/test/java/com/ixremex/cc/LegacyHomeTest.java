package com.ixremex.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.ixremex.cc.activitis.ActivitisActivity;
import com.ixremex.cc.activitis.AlbumDetailActivity;
import com.ixremex.cc.activitis.AlbumDetailAndPlayerActivity;
import com.ixremex.cc.activitis.FeedBackActivity;
import com.ixremex.cc.activitis.LoginActivity;
import com.ixremex.cc.activitis.MyCollectionActivity;
import com.ixremex.cc.activitis.NotificationActivity;
import com.ixremex.cc.activitis.OfflinePlayActivity;
import com.ixremex.cc.activitis.PlayRecordActivity;
import com.ixremex.cc.activitis.SettingActivity;
import com.ixremex.cc.customview.DragLayout;
import com.ixremex.cc.dao.VideoTagInsideDao;
import com.ixremex.cc.digg.DiggingActivity;
import com.ixremex.cc.model.VideoTag;
import com.ixremex.cc.widget.MyViewPager;
import com.ixremex.cc.widget.pulltorefresh.PullToRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import host.Host;
import standin.StandInServer;

/** The legacy video homes (MainActivity, MainActivity_bak) and the events list they open. */
@RunWith(RobolectricTestRunner.class)
public class LegacyHomeTest {

	/**
	 * One server serves every test in the class. It is started before any screen is built because
	 * the screens fetch from it as soon as they are created.
	 */
	@BeforeClass
	public static void server() {
		StandInServer.ensureStarted();
	}

	@Test
	public void homeShowsTheBannerOverTheRecommendedListAndABannerOpensItsAlbum() throws Exception {
		Activity home = Host.launch(MainActivity.class);
		// the caption of the first banner album
		waitFor(home, "一部关于唐人街的电影");
		List<String> shown = shown(home);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("城市夜景纪录片", "厨师比赛综艺", "春节晚会精选")));
		// the version reply comes on its own request, maybe after the screen's
		Host.waitForToast("您已经是最新版本了");
		// asked again from the menu, the answer is shown again
		ShadowToast.reset();
		home.findViewById(R.id.layId_check_version).performClick();
		Host.waitForToast("您已经是最新版本了");

		ListView list = (ListView) home.findViewById(R.id.listview);
		// Asking the adapter for row 1, with no view to reuse, gives a banner without relying on
		// the list having laid out its children. Row 1 is the row that holds the banner.
		MyViewPager banner = (MyViewPager) list.getAdapter().getView(1, null, list).findViewById(R.id.top_banner);
		banner.getChildAt(0).performClick();
		assertEquals("501", next(home, AlbumDetailActivity.class).getStringExtra("album_Id"));
	}

	@Test
	public void homeMenuRowsOpenTheirScreens() {
		Activity home = Host.launch(MainActivity.class);
		int[] rows = { R.id.layId_userInfo, R.id.layId_activitis, R.id.layId_collection, R.id.layId_playRecord,
				R.id.layId_offline_playRecord, R.id.layId_notification, R.id.layId_feed, R.id.layId_setting };
		// not logged in: user info asks to log in
		Class<?>[] screens = { LoginActivity.class, ActivitisActivity.class, MyCollectionActivity.class,
				PlayRecordActivity.class, OfflinePlayActivity.class, NotificationActivity.class,
				FeedBackActivity.class, SettingActivity.class };
		// rows and screens are parallel arrays and must stay the same length and order. next()
		// takes each started intent off the queue, so every click is checked against its own
		// screen only.
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			next(home, screens[i]);
		}

		home.findViewById(R.id.layId_clear_cache).performClick();
		assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.layId_check_language).performClick();
		// The home's language dialog has three entries, one more than the settings screen offers.
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
	}

	@Test
	public void eventsListTheServersEventsAndTheFirstOpensTheGame() throws Exception {
		Activity home = Host.launch(MainActivity.class);
		home.findViewById(R.id.layId_activitis).performClick();
		// The events screen is built from the intent the home started, so it receives the same
		// extras the app sent.
		Activity events = Robolectric.buildActivity(ActivitisActivity.class, next(home, ActivitisActivity.class))
				.setup().get();
		waitFor(events, "# 挖宝赢大奖");
		List<String> shown = shown(events);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Events", "# 春节观影季")));

		ListView list = (ListView) events.findViewById(R.id.list_activity);
		button(list, 1).performClick();
		// Row 1's button must start nothing at all, not even some other screen.
		assertNull(shadowOf(events).getNextStartedActivity());
		button(list, 0).performClick();
		next(events, DiggingActivity.class);
	}

	@Test
	public void drawerHomeChecksTheVersionShowsTheTagTabsAndItsDrawerOpensEvents() throws Exception {
		Activity home = Robolectric.buildActivity(MainActivity_bak.class).setup().get();
		waitFor(home, "综艺");
		List<String> shown = shown(home);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("推荐", "电影", "直播")));
		// the version reply comes on its own request, maybe after the screen's
		Host.waitForToast("您已经是最新版本了");
		// asked again from the menu, the answer is shown again and its wait closed
		ShadowToast.reset();
		home.findViewById(R.id.layId_check_version).performClick();
		Host.waitForToast("您已经是最新版本了");
		// The latest dialog is the wait shown during the check. It must be closed once the answer
		// has arrived.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		home.findViewById(R.id.img_menu).performClick();
		assertTrue(((DragLayout) home.findViewById(R.id.dl)).isOpen());
		home.findViewById(R.id.layId_activitis).performClick();
		next(home, ActivitisActivity.class);
	}

	@Test
	public void aTagsGridPageShowsItsAlbumsAndACellOpensTheAlbum() throws Exception {
		final MainActivity_bak home = Robolectric.buildActivity(MainActivity_bak.class).setup().get();
		waitFor(home, "综艺");
		((ViewPager) home.findViewById(R.id.id_vp)).setCurrentItem(1);
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". Position 1
		// is the tab after 推荐.
		final Fragment movies = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_vp + ":1");
		final GridView grid = (GridView) ((PullToRefreshLayout) movies.getView().findViewById(R.id.refresh_view)).getPullableView();
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(grid).contains("唐人街故事");
			}
		});
		// the 电影 tag's albums only
		assertTrue(Host.texts(grid).contains("纽约夜色"));
		assertFalse(Host.texts(grid).contains("美食大会"));

		// A null view with position 0 and id 0 is enough for the grid's item listener to pick the
		// first album.
		grid.performItemClick(null, 0, 0);
		assertEquals("501", next(home, AlbumDetailAndPlayerActivity.class).getStringExtra("album_Id"));
	}

	@Test
	public void drawerHomesCachedTagsGiveWayToTheServersPages() throws Exception {
		// an earlier start's tags: 推荐 and 综艺
		new VideoTagInsideDao(RuntimeEnvironment.getApplication()).saveDataListAll(Arrays.asList(tag("1", 1), tag("3", 0)));
		MainActivity_bak home;
		// The network is off while the screen is built, so the first tag fetch fails and the
		// cached tags fill the pages. The finally block turns it back on even if the toast never
		// comes.
		Host.offline(true);
		try {
			home = Robolectric.buildActivity(MainActivity_bak.class).setup().get();
			Host.waitForToast("网络连接失败");
		} finally {
			Host.offline(false);
		}
		// With the cached tags, page 1 belongs to type_id "3".
		assertEquals("3", page(home, 1).getArguments().getString("type_id"));

		final ViewPager pager = (ViewPager) home.findViewById(R.id.id_vp);
		// Fetching again online replaces the cached two tags with the server's four, and the pager
		// has to rebuild its pages to match.
		home.getVideoTags();
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter().getCount() == 4;
			}
		});
		// 电影's page, not the cached 综艺 one
		assertEquals("2", page(home, 1).getArguments().getString("type_id"));
	}

	@Test
	public void theBannerTakesATapAfterAShortUpDownDragAndSettlesADragThatTurned() throws Exception {
		Activity home = Host.launch(MainActivity.class);
		waitFor(home, "一部关于唐人街的电影");
		ListView list = (ListView) home.findViewById(R.id.listview);
		MyViewPager banner = (MyViewPager) list.getAdapter().getView(1, null, list).findViewById(R.id.top_banner);

		// a short drag up and down, then a tap: the tap opens the banner's album
		touch(banner, MotionEvent.ACTION_DOWN, 100, 50);
		// A 20 px vertical move with no sideways part is a short up-down drag. It must not swallow
		// the tap that follows.
		touch(banner, MotionEvent.ACTION_MOVE, 100, 70);
		touch(banner, MotionEvent.ACTION_UP, 100, 70);
		ShadowLooper.idleMainLooper();
		// Each call removes one started intent. The loop empties the queue, so the tap's intent is
		// the one next() reads.
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		touch(banner, MotionEvent.ACTION_DOWN, 100, 50);
		touch(banner, MotionEvent.ACTION_UP, 100, 50);
		ShadowLooper.idleMainLooper();
		assertEquals("501", next(home, AlbumDetailActivity.class).getStringExtra("album_Id"));

		// a drag that starts sideways and ends in a short up-down move settles on a page
		touch(banner, MotionEvent.ACTION_DOWN, 200, 50);
		// The drag goes 200 → 150 → 100 sideways, then back to 190 with a 30 px drop. It turns
		// after the banner has already begun to page.
		touch(banner, MotionEvent.ACTION_MOVE, 150, 50);
		touch(banner, MotionEvent.ACTION_MOVE, 100, 50);
		touch(banner, MotionEvent.ACTION_MOVE, 190, 80);
		touch(banner, MotionEvent.ACTION_UP, 190, 80);
		// One second lets the settle scroll finish, and computeScroll applies its last step. A
		// scrollX that is an exact multiple of the width means the banner rests on a page. The
		// width must be non-zero or the modulo throws.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		banner.computeScroll();
		assertEquals(0, banner.getScrollX() % banner.getWidth());
	}

	/**
	 * Every event gets the same down and event time, taken from Robolectric's clock. The 20 ms
	 * idle after each one spaces consecutive events 20 ms apart.
	 */
	private static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	/**
	 * The same tag scheme FragmentPagerAdapter uses for the page at that position.
	 */
	private static Fragment page(MainActivity_bak home, int position) {
		return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_vp + ":" + position);
	}

	private static VideoTag tag(String id, int type) {
		VideoTag tag = new VideoTag();
		tag.type_id = id;
		tag.type = type;
		return tag;
	}

	private static Button button(ListView list, int row) {
		return (Button) list.getAdapter().getView(row, null, list).findViewById(R.id.viewId_activity);
	}

	/** The intent the screen started last, which must be for the given screen. */
	private static Intent next(Activity from, Class<?> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	private static List<String> shown(Activity screen) {
		return Host.texts(screen.getWindow().getDecorView());
	}

	/**
	 * Idles the main looper until the text appears anywhere in the screen's window.
	 */
	private static void waitFor(final Activity screen, final String text) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(screen).contains(text);
			}
		});
	}
}
