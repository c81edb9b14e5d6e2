package com.ixremex.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixremex.cc.activitis.AlbumCategoryActivity;
import com.ixremex.cc.activitis.AlbumDetailActivity;
import com.ixremex.cc.activitis.AlbumDetailAndPlayerActivity;
import com.ixremex.cc.activitis.BigCircleActivity;
import com.ixremex.cc.activitis.GroupWebVideoActivity;
import com.ixremex.cc.activitis.RankingActivity;
import com.ixremex.cc.activitis.TopicVideoActivity;
import com.ixremex.cc.activitis.TopicVideoDetailListActivity;
import com.ixremex.cc.activitis.WebViewActivity;
import com.ixremex.cc.fragment.HeaderFragment;
import com.ixremex.cc.fragment.RankingFragment;
import com.ixremex.cc.model.Video;
import com.ixremex.cc.widget.pulltorefresh.PullToRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import host.Host;
import standin.StandInServer;

/** The video browsing screens: topics, web sites, ranking, channel albums, big circle, header. */
@RunWith(RobolectricTestRunner.class)
public class VideoBrowseTest {

	@BeforeClass
	public static void server() {
		StandInServer.ensureStarted();
	}

	@Test
	public void topicsOpenATopicsVideosAndAVideoOpensTheAlbum() throws Exception {
		Activity home = videoHome();
		featuredHeader(home).findViewById(R.id.btn_globalhit).performClick();
		Activity topics = open(home, TopicVideoActivity.class);
		ListView list = (ListView) ((PullToRefreshLayout) topics.findViewById(R.id.refresh_view)).getPullableView();
		waitFor(topics, "# 舌尖上的唐人街");
		assertTrue(shown(topics).contains("专题视频"));

		// The adapter builds a fresh row for position 0, so the click reaches that row's data
		// without the list being laid out.
		list.getAdapter().getView(0, null, list).findViewById(R.id.viewId_topic).performClick();
		Activity videos = open(topics, TopicVideoDetailListActivity.class);
		waitFor(videos, "纽约夜色");
		List<String> shown = shown(videos);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("舌尖上的唐人街", "美食大会")));
		// not in the topic
		assertFalse(shown.toString(), shown.contains("唐人街故事"));
		// pulled down, the grid is told of the rows that came again
		final int[] changes = new int[1];
		PullToRefreshLayout pull = (PullToRefreshLayout) videos.findViewById(R.id.refresh_view);
		((AdapterView<?>) pull.getPullableView()).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// Dragging from y 100 down to 400 pulls down, which reloads; the observer counts the
		// adapter's change notices.
		drag(pull, 100, 400);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return changes[0] > 0;
			}
		});

		click((AdapterView<?>) ((PullToRefreshLayout) videos.findViewById(R.id.refresh_view)).getPullableView(), 1);
		Intent album = next(videos, AlbumDetailAndPlayerActivity.class);
		assertEquals("503", album.getStringExtra("album_Id"));
		assertTrue(album.getStringExtra("url").endsWith("video.example/503.mp4"));
	}

	@Test
	public void topicsPulledUpAtTheBottomAppendTheNextPageAndPulledDownReloadTheFirst() throws Exception {
		Activity home = videoHome();
		featuredHeader(home).findViewById(R.id.btn_globalhit).performClick();
		Activity topics = open(home, TopicVideoActivity.class);
		PullToRefreshLayout pull = (PullToRefreshLayout) topics.findViewById(R.id.refresh_view);
		final ListView list = (ListView) pull.getPullableView();
		waitFor(topics, "# 专题10");
		assertFalse(shown(topics).contains("# 专题11"));

		// The pull-up is only taken at the last row; idling the looper lets the selection be laid
		// out first.
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		// a pull that fails leaves its page to the next one
		Host.offline(true);
		try {
			// Dragging from 400 up to 100 at the bottom pulls up, which asks for the next page.
			drag(pull, 400, 100);
			Host.waitForToast("请求超时");
		} finally {
			Host.offline(false);
		}
		// The same pull, now online, must ask again for the page that failed rather than skip it.
		drag(pull, 400, 100);
		waitFor(topics, "# 专题11");

		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		// A reload swaps in a new adapter, so comparing references tells when it has landed.
		final ListAdapter before = list.getAdapter();
		drag(pull, 100, 400);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != before;
			}
		});
		List<String> shown = shown(topics);
		// Only the first page is left after the reload: the second page's 专题11 must be gone.
		assertTrue(shown.toString(), shown.contains("# 专题10") && !shown.contains("# 专题11"));
	}

	@Test
	public void topicsWhoseFirstPageFailedLoadItWhenPulledUp() throws Exception {
		Activity home = videoHome();
		featuredHeader(home).findViewById(R.id.btn_globalhit).performClick();
		Host.offline(true);
		final Activity topics;
		try {
			topics = open(home, TopicVideoActivity.class);
			Host.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					// Each poll also advances the clock by 300 ms, so the loading overlay can fade
					// out and the failure can show.
					ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
					return !shown(topics).contains("加载中...");
				}
			});
		} finally {
			Host.offline(false);
		}
		// With no rows shown, a pull-up must load the first page rather than a second one.
		drag(topics.findViewById(R.id.refresh_view), 400, 100);
		waitFor(topics, "# 专题10");
		assertTrue(shown(topics).contains("# 舌尖上的唐人街"));
	}

	@Test
	public void webSitesListTheSitesAndOneOpensInTheBrowser() throws Exception {
		Activity home = videoHome();
		featuredHeader(home).findViewById(R.id.btn_movie).performClick();
		Activity sites = open(home, GroupWebVideoActivity.class);
		List<String> shown = shown(sites);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Web Videos", "乐视TV", "芒果tv", "土豆视频")));

		// The row at position 4 is 芒果tv, as the browser's title shows.
		click((ListView) sites.findViewById(android.R.id.list), 4);
		Activity browser = open(sites, WebViewActivity.class);
		assertTrue(shown(browser).contains("芒果tv"));
		WebView web = (WebView) browser.findViewById(R.id.web_view);
		assertEquals("http://m.hunantv.com/", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void rankingListsTheAlbumsMostPlayedFirst() throws Exception {
		Activity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
		waitFor(ranking, "美食大会");
		List<String> shown = shown(ranking);
		assertTrue(shown.toString(), shown.contains("排名"));
		// title, play count and comment count of the first row
		assertEquals(shown.toString(), Arrays.asList("美食大会", "0", "3500"),
				shown.subList(shown.indexOf("美食大会"), shown.indexOf("美食大会") + 3));
		assertTrue(shown.toString(), shown.indexOf("美食大会") < shown.indexOf("唐人街故事")
				&& shown.indexOf("唐人街故事") < shown.indexOf("春节特辑")
				&& shown.indexOf("春节特辑") < shown.indexOf("纽约夜色"));
	}

	@Test
	public void theRankingFragmentBuildsAnEmptyList() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, RankingFragment.newInstance("排行")).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) host.findViewById(R.id.ranking_listview);
		// The list wraps its rows in a HeaderViewListAdapter; a null wrapped adapter means the
		// fragment gave it no rows.
		assertNull(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
	}

	@Test
	public void aChannelListsItsAlbumsAndARowOpensTheAlbum() throws Exception {
		Activity channel = channel("11", "电影频道");
		waitFor(channel, "纽约夜色");
		List<String> shown = shown(channel);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("电影频道", "城市夜景纪录片", "唐人街故事")));
		assertFalse(shown.toString(), shown.contains("美食大会"));

		// row 0 is the pull header
		click((ListView) channel.findViewById(R.id.listview), 2);
		assertEquals("501", next(channel, AlbumDetailActivity.class).getStringExtra("album_Id"));
	}

	@Test
	public void anUnknownChannelShowsNoAlbums() throws Exception {
		final Activity channel = channel("99", "无此频道");
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// lets the loading overlay fade out
				ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
				return !shown(channel).contains("加载中...");
			}
		});
		// An unknown channel leaves the list with no adapter at all, not an empty one.
		assertNull(((ListView) channel.findViewById(R.id.listview)).getAdapter());
	}

	@Test
	public void bigCircleShowsAnEmptyScreenWithoutTitleBar() {
		Activity circle = Robolectric.buildActivity(BigCircleActivity.class).setup().get();
		// The screen shows no text, not even a title bar.
		assertEquals(Arrays.asList(), shown(circle));
	}

	@Test
	public void aHeaderOpensItsTopicOrItsAlbum() {
		Video topic = new Video();
		topic.id = "71";
		topic.title = "舌尖上的唐人街";
		topic.type = Video.type_topic;
		Intent opened = next(header(topic), TopicVideoDetailListActivity.class);
		assertEquals("71", opened.getStringExtra(TopicVideoDetailListActivity.TOPIC_ID));
		assertEquals("舌尖上的唐人街", opened.getStringExtra(TopicVideoDetailListActivity.TOPIC_TITLE));

		Video album = new Video();
		album.id = "504";
		album.videoUrl = "http://video.example/504.mp4";
		opened = next(header(album), AlbumDetailAndPlayerActivity.class);
		assertEquals("504", opened.getStringExtra("album_Id"));
		// An album whose type was never set opens the player with type 0.
		assertEquals(0, opened.getIntExtra("type", -1));
	}

	/** Shows a HeaderFragment for the video in an activity and taps it. */
	private static Activity header(Video video) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HeaderFragment fragment = new HeaderFragment();
		Bundle args = new Bundle();
		args.putSerializable("Video", video);
		fragment.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit now, so the fragment's views exist before the lookup.
		host.getSupportFragmentManager().executePendingTransactions();
		// the fragment's own view, which holds the image
		((View) host.findViewById(R.id.itemsImg).getParent()).performClick();
		return host;
	}

	private static Activity channel(String id, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumCategoryActivity.class);
		intent.putExtra(AlbumCategoryActivity.KEY_ALBUM_CHANNEL_ID, id);
		intent.putExtra(AlbumCategoryActivity.KEY_ALBUM_CHANNEL_NAME, name);
		return Robolectric.buildActivity(AlbumCategoryActivity.class, intent).setup().get();
	}

	/** The video section's home (MainTabActivity), once its first tab, 推荐, has its list. */
	private static Activity videoHome() throws Exception {
		final Activity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The list gets its adapter only once the 推荐 tab's reply is in; the nav buttons live in
		// its header row.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) home.findViewById(R.id.listview);
				return list != null && list.getAdapter() != null;
			}
		});
		return home;
	}

	/** The header row of the 推荐 tab's list: banner and nav buttons. */
	private static View featuredHeader(Activity home) {
		ListView list = (ListView) home.findViewById(R.id.listview);
		// Rows are built straight from the adapter; the method fails the test if no row holds the
		// nav buttons.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.btn_globalhit) != null) {
				return row;
			}
		}
		throw new AssertionError("no header with the nav buttons");
	}

	/** A finger's vertical drag across the view, in four steps. */
	private static void drag(View view, float fromY, float toY) {
		// DOWN at time t, three MOVEs at t+10, t+20 and t+30, UP at t+40. For 100 to 400 the MOVEs
		// are at y 200, 300 and 400. x stays at 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 3; i++) {
			float y = fromY + (toY - fromY) * i / 3;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private static void click(AdapterView<?> list, int position) {
		// The row's view is null and its id is its position.
		list.performItemClick(null, position, position);
	}

	/** The intent the screen started last, which must be for the given screen. */
	private static Intent next(Activity from, Class<? extends Activity> type) {
		// Robolectric takes the intent off the queue, so a second call sees the start after it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Builds the activity the screen started last, as the system would. */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(type, next(from, type)).setup().get();
	}

	private static List<String> shown(Activity screen) {
		// The texts of the whole window, title bar included.
		return Host.texts(screen.getWindow().getDecorView());
	}

	private static void waitFor(final Activity screen, final String text) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(screen).contains(text);
			}
		});
	}
}
