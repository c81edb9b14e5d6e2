package com.ixremex.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixremex.cc.activitis.AlbumDetailAndPlayerActivity;
import com.ixremex.cc.activitis.FeedBackActivity;
import com.ixremex.cc.activitis.LivePlayerActivity;
import com.ixremex.cc.activitis.LoginActivity;
import com.ixremex.cc.activitis.MyCollectionActivity;
import com.ixremex.cc.activitis.PlayRecordActivity;
import com.ixremex.cc.activitis.RankingActivity;
import com.ixremex.cc.activitis.SearchActivity;
import com.ixremex.cc.dao.VideoInsideDao;
import com.ixremex.cc.dao.VideoTagInsideDao;
import com.ixremex.cc.fragment.TabVideosFragment;
import com.ixremex.cc.model.VideoTag;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import host.Host;
import standin.StandInServer;

/** The video section home: MainTabActivity, its bottom tabs and the category pages. */
@RunWith(RobolectricTestRunner.class)
public class VideoHomeTest {

	@BeforeClass
	public static void server() {
		StandInServer.ensureStarted();
	}

	@Test
	public void bottomTabsSwitchPagesAndIconsAfterTheVersionCheck() throws Exception {
		MainTabActivity main = start();
		// The toast comes from the version check; the tab clicks follow it.
		Host.waitForToast("您已经是最新版本了");

		main.findViewById(R.id.tablay_living).performClick();
		waitFor(main, "新闻直播");
		assertIcon(main, R.id.liveing_img, R.drawable.tab_live_press);
		assertIcon(main, R.id.videos_img, R.drawable.tab_videos_normal);
		// The live tab takes the content's place, so the videos tab's titles are gone.
		assertFalse(shown(main).contains("推荐"));

		main.findViewById(R.id.tablay_mine).performClick();
		assertTrue(shown(main).contains("意见反馈"));
		assertFalse(shown(main).contains("新闻直播"));
		assertIcon(main, R.id.mine_img, R.drawable.tab_mine_press);
		assertIcon(main, R.id.liveing_img, R.drawable.tab_live_normal);

		main.findViewById(R.id.tablay_videos).performClick();
		assertTrue(shown(main).contains("推荐"));
		assertIcon(main, R.id.videos_img, R.drawable.tab_videos_press);
	}

	@Test
	public void theRecommendedTabShowsTheReplyAndARowOpensItsAlbum() throws Exception {
		MainTabActivity main = start();
		waitFor(main, "厨师比赛综艺");

		List<String> shown = shown(main);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("推荐", "电影", "综艺", "直播")));
		// the lists of the album tabs
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("城市夜景纪录片", "春节晚会精选")));
		// the banner: the albums marked "banner"
		assertEquals(2, ((ViewPager) main.findViewById(R.id.top_banner)).getAdapter().getCount());
		// and both are kept for the tag's next start
		assertEquals(6, new VideoInsideDao(main).queryDataByChannelName("1").size());

		ListView list = (ListView) main.findViewById(R.id.listview);
		// row 0 is the pull header, row 1 the banner header
		list.performItemClick(null, 3, 0);
		Intent album = shadowOf(main).getNextStartedActivity();
		assertEquals(AlbumDetailAndPlayerActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("502", album.getStringExtra("album_Id"));
		assertEquals(AlbumDetailAndPlayerActivity.NORMAL, album.getIntExtra("type", -1));
		// The address handed on is the album's address after Config.url.
		assertEquals(Config.url("http://video.example/502.mp4"), album.getStringExtra("url"));
	}

	@Test
	public void aCategoryTabListsItsAlbumsAndARowOpensTheAlbum() throws Exception {
		MainTabActivity main = start();
		waitFor(main, "电影");
		((ViewPager) main.findViewById(R.id.id_vp)).setCurrentItem(1);
		final ListView list = (ListView) page(main, 1).getView().findViewById(R.id.list_movies);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(list).contains("纽约夜色");
			}
		});
		List<String> rows = Host.texts(list);
		assertTrue(rows.toString(), rows.contains("唐人街故事"));
		assertFalse(rows.toString(), rows.contains("美食大会"));
		// a row's picture is as wide as its tile
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(row.findViewById(R.id.imgLayId).getLayoutParams().width, row.findViewById(R.id.img_pic).getLayoutParams().width);

		list.performItemClick(null, 1, 0);
		Intent album = shadowOf(main).getNextStartedActivity();
		assertEquals(AlbumDetailAndPlayerActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("501", album.getStringExtra("album_Id"));
		assertEquals(AlbumDetailAndPlayerActivity.NORMAL, album.getIntExtra("type", -1));
	}

	@Test
	public void theFooterLoadsTheTagsNextPageAfterTheRowsShown() throws Exception {
		MainTabActivity main = start();
		waitFor(main, "电影");
		((ViewPager) main.findViewById(R.id.id_vp)).setCurrentItem(1);
		ListView list = (ListView) page(main, 1).getView().findViewById(R.id.list_movies);
		waitForRow(list, "纽约夜色");
		List<String> rows = Host.texts(list);

		// the pull list's "load more" row, its last; the tag has no second page
		View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		TextView footer = (TextView) ((ViewGroup) last).getChildAt(0);
		loadMoreOffline(list, footer);
		// Online again, the tap shows Loading... at once, then falls back to Load more because the
		// tag has no second page.
		footer.performClick();
		assertEquals("Loading...", footer.getText().toString());
		waitForRow(list, "Load more");
		// Neither the failed load nor the empty one changed the rows.
		assertEquals(rows, Host.texts(list));
		// the page that failed is asked for again
		assertTrue(lastAsked("&id=2&").endsWith("&page=2"));
	}

	@Test
	public void aLiveChannelOpensItsPlayer() throws Exception {
		MainTabActivity main = start();
		main.findViewById(R.id.tablay_living).performClick();
		waitFor(main, "美食频道");

		ListView list = (ListView) main.findViewById(R.id.list_lives);
		assertRowPlaysTheFoodChannel(main, list);

		// a failed load-more leaves its page to the next
		View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		TextView footer = (TextView) ((ViewGroup) last).getChildAt(0);
		loadMoreOffline(list, footer);
		footer.performClick();
		waitForRow(list, "Load more");
		// The live list asks again for page 2 too, not page 3.
		assertTrue(lastAsked("livelist").contains("?page=2&"));
	}

	/** Taps the list's "load more" row with the network away, and waits for the failure. */
	private static void loadMoreOffline(ListView list, TextView footer) throws Exception {
		Host.offline(true);
		try {
			footer.performClick();
			waitForRow(list, "Load more");
		} finally {
			Host.offline(false);
		}
	}

	/** The address of the last answered request whose address holds the text. */
	private static String lastAsked(String part) {
		// Returns an empty string when no GET matched, which makes the callers' assertions fail.
		String asked = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AbHttpUtil")) {
			// A logged message reads "GET <address> ...", so the second word is the address. Each
			// later match replaces the earlier one.
			asked = item.msg.startsWith("GET ") && item.msg.contains(part) ? item.msg.split(" ")[1] : asked;
		}
		return asked;
	}

	@Test
	public void aSecondStartWithCachedTagsShowsTheServersTabs() throws Exception {
		// The first start fills the tag cache that the second start reads.
		waitFor(start(), "厨师比赛综艺");
		MainTabActivity main = start();
		waitFor(main, "厨师比赛综艺");
		// the server's reply to this start may come before the cached pages are laid out or after
		// them; asking again makes it come after, when it re-attaches the pages shown
		TabVideosFragment videos = (TabVideosFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		final ViewPager pager = videos.getViewPager();
		final Object shownAdapter = pager.getAdapter();
		// Asks the server again, then waits for the pager to get its new adapter.
		videos.getVideoTags();
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != shownAdapter;
			}
		});
		waitFor(main, "厨师比赛综艺");
		assertTrue(shown(main).containsAll(Arrays.asList("推荐", "电影", "综艺", "直播")));
	}

	@Test
	public void cachedTagsGiveWayToTheServersPages() throws Exception {
		// an earlier start's tags: 推荐 and 综艺
		new VideoTagInsideDao(RuntimeEnvironment.getApplication()).saveDataListAll(Arrays.asList(tag("1", 1), tag("3", 0)));
		// Offline, the label-list request fails and the pager is built from the cached tags; the
		// wait stops once that failure is logged and page 1 exists.
		Host.offline(true);
		final MainTabActivity main;
		try {
			main = start();
			Host.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AbHttpUtil")) {
						if (item.msg.contains("searchLabelList") && item.msg.endsWith("failed")) {
							return page(main, 1) != null;
						}
					}
					return false;
				}
			});
		} finally {
			Host.offline(false);
		}
		// Page 1 is the cached 综艺 tag.
		assertEquals("3", page(main, 1).getArguments().getString("type_id"));

		TabVideosFragment videos = (TabVideosFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		final ViewPager pager = videos.getViewPager();
		videos.getVideoTags();
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The server's reply gives four tags, so four pages.
				return pager.getAdapter().getCount() == 4;
			}
		});
		// 电影's page, not the cached 综艺 one
		assertEquals("2", page(main, 1).getArguments().getString("type_id"));
	}

	@Test
	public void aLiveReplyAfterTheSectionClosedIsTaken() throws Exception {
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = controller.get();
		waitFor(main, "厨师比赛综艺");
		main.findViewById(R.id.tablay_living).performClick();
		ListView lives = (ListView) main.findViewById(R.id.list_lives);
		// The activity is destroyed before the live reply arrives; the list must still get its
		// rows.
		controller.pause().stop().destroy();
		waitForRow(lives, "美食频道");
	}

	@Test
	public void theLiveTagsPageListsTheChannelsAndARowPlaysIt() throws Exception {
		final MainTabActivity main = start();
		// the bottom bar says 直播 too: wait for the tag's page
		final ViewPager pager = (ViewPager) main.findViewById(R.id.id_vp);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
			}
		});
		// Page 3 is the live tag's page.
		pager.setCurrentItem(3);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return page(main, 3) != null && page(main, 3).getView() != null;
			}
		});
		ListView list = (ListView) page(main, 3).getView().findViewById(R.id.list_lives);
		waitForRow(list, "美食频道");
		assertTrue(Host.texts(list).contains("新闻直播"));

		assertRowPlaysTheFoodChannel(main, list);
	}

	@Test
	public void theRankingButtonOpensTheAlbumsByPlayCount() throws Exception {
		MainTabActivity main = start();
		waitFor(main, "排行榜");
		ListView list = (ListView) main.findViewById(R.id.listview);
		// row 1 is the banner header with its buttons (the title bar has a btn_ranking too)
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_ranking).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RankingActivity.class.getName(), next.getComponent().getClassName());
		Activity ranking = Robolectric.buildActivity(RankingActivity.class, next).setup().get();
		waitFor(ranking, "纽约夜色");
		List<String> shown = shown(ranking);
		assertTrue(shown.toString(), shown.indexOf("美食大会") < shown.indexOf("唐人街故事")
				&& shown.indexOf("唐人街故事") < shown.indexOf("纽约夜色"));
	}

	@Test
	public void theMineTabsRowsOpenTheirScreens() throws Exception {
		MainTabActivity main = start();
		// The mine tab is opened only after LoginActivity reports a user id.
		waitForGuest();
		main.findViewById(R.id.tablay_mine).performClick();

		assertOpens(main, R.id.layId_collect, MyCollectionActivity.class);
		assertOpens(main, R.id.layId_record, PlayRecordActivity.class);
		assertOpens(main, R.id.layId_feedBack, FeedBackActivity.class);
		assertOpens(main, R.id.img_search, SearchActivity.class);
	}

	@Test
	public void theOfflineTabWithoutDownloadsSaysSo() throws Exception {
		MainTabActivity main = start();
		main.findViewById(R.id.tablay_offline).performClick();
		assertTrue(shown(main).contains("暂无离线视频"));
	}

	@Test
	public void backOnceOnlyWarns() throws Exception {
		MainTabActivity main = start();
		// A single back press only shows the toast and leaves the activity running.
		main.onBackPressed();
		assertEquals(main.getString(R.string.toast_press_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	private static VideoTag tag(String id, int type) {
		VideoTag tag = new VideoTag();
		tag.type_id = id;
		tag.type = type;
		return tag;
	}

	private static MainTabActivity start() {
		return Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	/** The page of a tag's position in the pager (FragmentPagerAdapter names its pages so). */
	private static Fragment page(MainTabActivity main, int position) {
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_vp + ":" + position);
	}

	/** The list's second channel row opens the player with 美食频道's name and address. */
	private static void assertRowPlaysTheFoodChannel(Activity main, ListView list) {
		// Position 2 is the second channel row, 美食频道.
		list.performItemClick(null, 2, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LivePlayerActivity.class.getName(), next.getComponent().getClassName());
		Activity player = Robolectric.buildActivity(LivePlayerActivity.class, next).setup().get();
		assertTrue(shown(player).contains("美食频道"));
		assertEquals(Config.url("http://video.example/live/902.m3u8"), next.getStringExtra("live_url"));
	}

	private static void assertOpens(Activity from, int id, Class<?> screen) {
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	private static void assertIcon(Activity a, int id, int drawable) {
		// Compares the resource the shown drawable was made from, not the drawable object.
		assertEquals(drawable, shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId());
	}

	private static List<String> shown(Activity a) {
		return Host.texts(a.getWindow().getDecorView());
	}

	private static void waitFor(final Activity a, final String text) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(a).contains(text);
			}
		});
	}

	private static void waitForRow(final ListView list, final String text) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(list).contains(text);
			}
		});
	}

	private static void waitForGuest() throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the stored user info has a non-empty id.
				return !android.text.TextUtils.isEmpty(LoginActivity.getUserInfo().userId);
			}
		});
	}
}
