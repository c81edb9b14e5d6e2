package com.ixremex.cc.activitis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixremex.cc.Config;
import com.ixremex.cc.MainTabActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.model.Comment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.Platform;
import host.Host;
import standin.StandInServer;

/** The album screens: detail and player, pay check, comments, favourite, share, leaving; AD and VDP. */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {

	/**
	 * Read from the cc.server system property, falling back to a local port. get() and received()
	 * build every URL on it, and the pay check below expects Config.url to map hosts onto it too.
	 */
	private static final String SERVER = System.getProperty("cc.server", "http://127.0.0.1:18931");

	/** The search screen open() went through. */
	private static SearchActivity search;

	@BeforeClass
	public static void server() {
		// Started once before any test, because every request the screens make goes to this
		// server.
		StandInServer.ensureStarted();
	}

	@Test
	public void anAlbumRowOpensTheAlbumWithItsProfileEpisodesAndComments() throws Exception {
		final AlbumDetailAndPlayerActivity album = open("海港往事").get();

		List<String> shown = Host.texts(album.findViewById(R.id.id_vp));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("海港往事", "港口小镇的三集短剧", "剧情",
				"香港  2014", "8.6", "陈港生")));
		// Dates go through day(), not literals, so the expected text follows the JVM's default
		// time zone.
		assertEquals(Arrays.asList("carol", day(1420070400000L), "结尾很动人", "dave", day(1420156800000L), "配乐不错"),
				comments(album, 2));
		assertEquals(Arrays.asList("1.   第一集 出海", "2.   第二集 归港", "3.   第三集 风暴"),
				Host.texts(episodes(album)));
		// a free album: the centre button, no pay button
		assertEquals(View.VISIBLE, album.btn_start_play_center.getVisibility());
		assertEquals(View.GONE, album.btn_pay.getVisibility());
	}

	@Test
	public void theCentreButtonPlaysTheFirstEpisodeAndAYouTubeEpisodePlaysItsStream() throws Exception {
		final AlbumDetailAndPlayerActivity album = open("海港往事").get();

		album.btn_start_play_center.performClick();
		assertEquals(Config.url("http://video.example/601/1.mp4"), album.player.getPlayingUrl());

		// Position 1 is the second episode. Its stream is looked up in the background, so the
		// playing URL is polled rather than read at once.
		click(episodes(album), 1);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return Config.url("http://video.example/yt/6012.mp4").equals(album.player.getPlayingUrl());
			}
		});
		assertEquals("6012", album.getVideoId());
		// the row's own lookup found the episode's download address
		assertEquals(R.drawable.download_over_icon, icon(album, R.id.ImgId_offline));
	}

	@Test
	public void aYouTubeEpisodeWithNoStreamGivesTheCentreButtonBack() throws Exception {
		ActivityController<AlbumDetailAndPlayerActivity> screen = open("海港往事");
		final AlbumDetailAndPlayerActivity album = screen.get();

		// The third episode has no stream. The centre button hides at once and only comes back
		// after the lookup fails.
		click(episodes(album), 2);
		assertEquals(View.GONE, album.btn_start_play_center.getVisibility());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return album.btn_start_play_center.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(null, album.player.getPlayingUrl());

		// the download address lookup keeps retrying while the screen is open, and stops when it is left
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Message 0 on the screen's handler is the pending retry of the download-address
				// lookup.
				return album.handler.hasMessages(0);
			}
		});
		// Leaving must remove the pending retries, or they would keep running after the screen is
		// gone.
		screen.pause().stop().destroy();
		assertFalse(album.handler.hasMessages(0));
	}

	@Test
	public void anAlbumFromThePlayHistoryLoadsAndPlaysTheEpisodeLastWatched() throws Exception {
		ActivityController<AlbumDetailAndPlayerActivity> screen = open("海港往事");
		final AlbumDetailAndPlayerActivity album = screen.get();
		final String stream = Config.url("http://video.example/yt/6012.mp4");
		click(episodes(album), 1);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return stream.equals(album.player.getPlayingUrl());
			}
		});
		// watched a little, so the record saved on leaving has a position
		Thread.sleep(20);
		screen.pause().stop().destroy();
		final String history = "uc.videoapp.example/playhistory/get?type=video&userid="
				+ LoginActivity.getUserInfo().userId;
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The record is saved in the background after destroy, so the history is polled
				// until the episode shows up.
				return get(history).contains("\"id\":\"6012\"");
			}
		});

		// the Mine tab's play record lists it first; its row opens the album, cached, on that episode
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.tablay_mine).performClick();
		main.findViewById(R.id.layId_record).performClick();
		PlayRecordActivity records = Robolectric.buildActivity(PlayRecordActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) records.findViewById(R.id.list_myRecord);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		// The play record lists the last-watched album first, so row 0 is the one just played.
		click(list, 0);
		final AlbumDetailAndPlayerActivity again = Robolectric.buildActivity(AlbumDetailAndPlayerActivity.class,
				shadowOf(records).getNextStartedActivity()).setup().get();
		// The centre button returns only once the reopened screen has its detail and episode.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return again.btn_start_play_center.getVisibility() == View.VISIBLE;
			}
		});
		again.btn_start_play_center.performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return stream.equals(again.player.getPlayingUrl());
			}
		});
	}

	@Test
	public void anUnpaidAlbumShowsItsPriceAndThePayButtonOpensThePayPage() throws Exception {
		final AlbumDetailAndPlayerActivity album = open("山城纪行").get();
		final String uid = LoginActivity.getUserInfo().userId;
		// Waits until the server has seen a pay-history request for this user and the screen has
		// chosen the pay button.
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return received("payhistory").toString().contains("\"uid\":\"" + uid + "\"")
						&& album.btn_pay.getVisibility() == View.VISIBLE;
			}
		});
		// The real sleep lets the background reply arrive, and idling the looper runs the label
		// update it posts. Only then is the price text read.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// The label is the currency sign, the price and the word, separated by tabs.
		assertEquals("$\t9.99\t购买", album.btn_pay.getText().toString());
		assertEquals(View.GONE, album.btn_start_play_center.getVisibility());

		album.btn_pay.performClick();
		Intent pay = shadowOf(album).getNextStartedActivity();
		assertEquals(WebViewPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("PayPal支付", pay.getStringExtra("name"));
		String url = pay.getStringExtra("url");
		String prefix = Config.url("http://pay.example/toPay.html?q=");
		// The URL must start with the SERVER form of the pay page. The substring below relies on
		// Config.url giving that same prefix.
		assertTrue(url, url.startsWith(SERVER + "/pay.example/toPay.html?q="));
		String q = URLDecoder.decode(url.substring(prefix.length()), "UTF-8");
		// The in value stays percent-encoded after the single decode, so it was encoded twice in
		// the URL. Only the part up to v= is checked.
		assertTrue(q, q.contains("&u=" + uid + "&si=leyu&ii=602&in=%E5%B1%B1%E5%9F%8E%E7%BA%AA%E8%A1%8C&qt=1&am=9.99&v="));

		WebViewPayActivity page = Robolectric.buildActivity(WebViewPayActivity.class, pay).setup().get();
		// The pay page loads the URL exactly as it was handed over.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void anAlbumTheUserPaidForShowsThePlayButton() throws Exception {
		// Needs the guest id first, because the order is placed under it. The order is placed
		// before the album opens, so the pay check on opening finds it.
		guest();
		get("pay.example/standin/order?uid=" + LoginActivity.getUserInfo().userId + "&itemid=602");
		final AlbumDetailAndPlayerActivity album = open("山城纪行").get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return album.btn_start_play_center.getVisibility() == View.VISIBLE
						&& album.btn_pay.getVisibility() == View.GONE;
			}
		});

		album.btn_start_play_center.performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return Config.url("http://video.example/yt/6021.mp4").equals(album.player.getPlayingUrl());
			}
		});
	}

	@Test
	public void aPostedCommentIsSentAndAppearsOnReload() throws Exception {
		AlbumDetailAndPlayerActivity album = open("夜市人间").get();
		// This album starts with one comment, so the reload below should hold two.
		assertEquals(Arrays.asList("erin", day(1420070400000L), "想去逛逛"), comments(album, 1));

		album.findViewById(R.id.ImgId_sendcomment_to).performClick();
		assertEquals(View.VISIBLE, album.findViewById(R.id.relay_detail_sendmsg).getVisibility());
		album.findViewById(R.id.ImgId_sendcomment_btn).performClick();
		// With an empty field nothing is sent; only the toast appears.
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());

		final EditText text = (EditText) album.findViewById(R.id.editid_send_comment);
		// The ampersand checks that the text reaches the server and comes back intact.
		text.setText("蚵仔煎最好吃 & 便宜");
		album.findViewById(R.id.ImgId_sendcomment_btn).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("提交成功");
			}
		});
		// The field is cleared only after the server accepts the comment.
		assertEquals("", text.getText().toString());

		// read once the reopened list holds the server's two comments, the new one (no name) first
		AlbumDetailAndPlayerActivity again = reopen().get();
		// The new comment has no name, so its row gives only today's date and the text.
		assertEquals(Arrays.asList(day(System.currentTimeMillis()), "蚵仔煎最好吃 & 便宜", "erin", day(1420070400000L),
				"想去逛逛"), comments(again, 2));
	}

	@Test
	public void theCollectIconFavouritesAndUnfavouritesAndTheHeartFloats() throws Exception {
		final AlbumDetailAndPlayerActivity album = open("海港往事").get();
		final String isexist = "uc.videoapp.example/collection/isexist?type=album&id=601&userid="
				+ LoginActivity.getUserInfo().userId;
		assertEquals(R.drawable.toolbar_collect, icon(album, R.id.ImgId_collect));

		album.findViewById(R.id.ImgId_collect).performClick();
		// The icon changes on the tap itself, before the server has confirmed. The server's state
		// is polled separately.
		assertEquals(R.drawable.fav_success_icon, icon(album, R.id.ImgId_collect));
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return get(isexist).contains("true");
			}
		});

		// reopened on a favourite, the first tap removes it and the second adds it back
		final AlbumDetailAndPlayerActivity again = reopen().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return icon(again, R.id.ImgId_collect) == R.drawable.fav_success_icon;
			}
		});
		again.findViewById(R.id.ImgId_collect).performClick();
		assertEquals(R.drawable.toolbar_collect, icon(again, R.id.ImgId_collect));
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return get(isexist).contains("false");
			}
		});
		again.findViewById(R.id.ImgId_collect).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return get(isexist).contains("true");
			}
		});

		// Each tap on the good icon adds one floating heart view to good_lay.
		ViewGroup hearts = (ViewGroup) album.findViewById(R.id.good_lay);
		int before = hearts.getChildCount();
		album.findViewById(R.id.ImgId_good).performClick();
		assertEquals(before + 1, hearts.getChildCount());
	}

	@Test
	public void sharingToQqShowsThePlatformAndThenCompletes() throws Exception {
		AlbumDetailAndPlayerActivity album = open("海港往事").get();

		album.findViewById(R.id.btn_share).performClick();
		AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is QQ. The toast naming the platform shows before completion.
		shadowOf(platforms).clickOnItem(0);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("分享完成");
			}
		});
		assertTrue(ShadowToast.showedToast("[QQ]"));
		// The shared text is the album's profile with a fixed suffix.
		assertEquals("港口小镇的三集短剧查看更多http://sharesdk.cn", Platform.lastShared.toMap().get("text"));

		// another platform is handed the album's title and text
		album.findViewById(R.id.btn_share).performClick();
		// For this platform the shared fields are checked right after the tap, without waiting.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("海港往事", Platform.lastShared.toMap().get("title"));
		assertEquals("港口小镇的三集短剧查看更多http://sharesdk.cn", Platform.lastShared.toMap().get("text"));
	}

	@Test
	public void leavingAfterPlayingSavesThePlayRecordAndSendsTheLog() throws Exception {
		ActivityController<AlbumDetailAndPlayerActivity> screen = open("海港往事");
		final String history = "uc.videoapp.example/playhistory/get?type=video&userid="
				+ LoginActivity.getUserInfo().userId;
		screen.get().btn_start_play_center.performClick();
		// A short real wait, so the saved record has a play time of at least 20.
		Thread.sleep(20);

		screen.pause().stop().destroy();
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return get(history).contains("\"aid\":\"601\"");
			}
		});
		// The newest record is first. It is the first episode, 6011, started from the centre
		// button.
		JsonElement record = JsonParser.parseString(get(history)).getAsJsonArray().get(0);
		assertEquals("6011", record.getAsJsonObject().get("id").getAsString());
		assertTrue(record.toString(), Long.parseLong(record.getAsJsonObject().get("play_time").getAsString()) >= 20);
		// The log sent on leaving includes the album-detail request.
		assertTrue(received("errorlog").toString(),
				received("errorlog").toString().contains("index/getAlbumDetails?vrsId=601"));
	}

	@Test
	public void leavingWithoutPlayingSavesNoRecord() throws Exception {
		ActivityController<AlbumDetailAndPlayerActivity> screen = open("夜市人间");
		String history = "uc.videoapp.example/playhistory/get?type=video&userid=" + LoginActivity.getUserInfo().userId;
		// Counted before leaving, so the wait below sees the log that leaving sends.
		final int logs = received("errorlog").size();

		screen.pause().stop().destroy();
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return received("errorlog").size() > logs;
			}
		});
		// Nothing was played, so the history stays an empty JSON array.
		assertEquals("[]", get(history));
	}

	@Test
	public void anAlbumTheServerDoesNotKnowToastsAndCloses() throws Exception {
		guest();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailAndPlayerActivity.class);
		// 699 is an album id the server does not know.
		intent.putExtra("type", 0);
		intent.putExtra("album_Id", "699");
		final AlbumDetailAndPlayerActivity album = Robolectric.buildActivity(AlbumDetailAndPlayerActivity.class, intent)
				.setup().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The screen closes itself after the toast.
				return album.isFinishing();
			}
		});
		assertEquals("专辑不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theChinaTownAlbumPageShowsItsAlbumAndPlaysItsEpisodes() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class);
		intent.putExtra("album_Id", "601");
		final AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return album.player.getPlayingUrl() != null;
			}
		});
		List<String> shown = Host.texts(album.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("海港往事", "港口小镇的三集短剧",
				"1.   第一集 出海", "2.   第二集 归港", "3.   第三集 风暴")));
		// the first episode plays at once
		assertEquals(Config.url("http://video.example/601/1.mp4"), album.player.getPlayingUrl());

		click((AdapterView<?>) album.findViewById(R.id.anthology_listview), 1);
		// This screen hands the player the raw id of a YouTube episode, not a resolved stream URL.
		assertEquals("yt6012", album.player.getPlayingUrl());

		// an album the server does not know: the loading view goes and the error is shown
		intent.putExtra("album_Id", "699");
		final AlbumDetailActivity unknown = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
		Host.waitForToast("专辑不存在");
		assertFalse(Host.texts(unknown.getWindow().getDecorView()).contains("加载中..."));
	}

	@Test
	public void theOtherPlayerScreenShowsItsAlbumAndFindsTheDownloadAddress() throws Exception {
		guest();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailAndPlayerActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("album_Id", "602");
		intent.putExtra("PAGESource", 1);
		final VideoDetailAndPlayerActivity album = Robolectric.buildActivity(VideoDetailAndPlayerActivity.class, intent)
				.setup().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The download icon appears only once the address lookup has succeeded.
				return icon(album, R.id.ImgId_offline) == R.drawable.download_over_icon;
			}
		});
		List<String> shown = Host.texts(album.findViewById(R.id.id_vp));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("山城纪行", "重庆街巷的付费纪录片", "纪录片")));
	}

	/** Opens the album from the video home (MainTabActivity): its search lists the album's row, which is tapped. */
	private static ActivityController<AlbumDetailAndPlayerActivity> open(final String name) throws Exception {
		guest();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.lay_search).performClick();
		// Kept in a static field so reopen() can tap the same results again.
		search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.editId_search)).setText(name);
		search.findViewById(R.id.search_btn).performClick();
		final ListView list = (ListView) search.findViewById(R.id.list_searchresult);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(list).contains(name);
			}
		});
		// Taps the first result, so the searched name must come back first.
		return reopen();
	}

	/** Taps the album's row in the last search's results (again), once the album has its detail. */
	private static ActivityController<AlbumDetailAndPlayerActivity> reopen() throws Exception {
		click((ListView) search.findViewById(R.id.list_searchresult), 0);
		Intent next = shadowOf(search).getNextStartedActivity();
		ActivityController<AlbumDetailAndPlayerActivity> screen =
				Robolectric.buildActivity(AlbumDetailAndPlayerActivity.class, next).setup();
		final ViewPager tabs = (ViewPager) screen.get().findViewById(R.id.id_vp);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Once the detail is in, the ViewPager has created the current page and one
				// neighbour, its default off-screen limit.
				return tabs.getAdapter() != null && tabs.getChildCount() >= 2;
			}
		});
		return screen;
	}

	/** Waits for the guest MainApplication registers at start. */
	private static void guest() throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !TextUtils.isEmpty(LoginActivity.getUserInfo().userId);
			}
		});
	}

	/** The Select tab's episode list, once the tab is shown. */
	private static ListView episodes(final AlbumDetailAndPlayerActivity album) throws Exception {
		((ViewPager) album.findViewById(R.id.id_vp)).setCurrentItem(2);
		// A one-slot array, because the anonymous class cannot assign a captured local.
		final View[] list = new View[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The third page's view is created lazily after setCurrentItem, so it may be null
				// at first.
				list[0] = album.findViewById(R.id.anthology_listview);
				return list[0] != null;
			}
		});
		return (ListView) list[0];
	}

	/** The texts of the comments tab's rows (name, date, comment), once it lists that many comments. */
	private static List<String> comments(final AlbumDetailAndPlayerActivity album, final int count) throws Exception {
		final List<String> out = new ArrayList<String>();
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) album.findViewById(R.id.comment_listview);
				// Cleared on every poll, because the condition runs repeatedly.
				out.clear();
				int shown = 0;
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					// Only Comment items count. Any other adapter items are skipped.
					if (list.getAdapter().getItem(i) instanceof Comment) {
						shown++;
						// Builds a fresh row view for item i, to read its texts.
						out.addAll(Host.texts(list.getAdapter().getView(i, null, list)));
					}
				}
				// Exactly count comments. With more or fewer shown, the wait goes on.
				return shown == count;
			}
		});
		return out;
	}

	private static String day(long time) {
		// Formats in the JVM's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	private static int icon(android.app.Activity screen, int id) {
		// Compares the resource id the drawable was created from, not its pixels.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void click(AdapterView<?> list, int position) {
		// Passes no view and uses the position as the id. Item listeners must not rely on the
		// view.
		list.performItemClick(null, position, position);
	}

	/** Runs the main looper, its clock moving on, until the condition holds (at most ten seconds). */
	private static void until(Callable<Boolean> condition) throws Exception {
		// Ten seconds of wall-clock time, however far the looper clock has moved.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			// Moving the looper clock lets delayed messages, such as retries, run.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			// The real sleep gives the app's background threads time to answer.
			Thread.sleep(20);
		}
	}

	private static JsonArray received(String kind) throws Exception {
		// The server's log of the requests of one kind, as a JSON array.
		return JsonParser.parseString(get("_standin/received?kind=" + kind)).getAsJsonArray();
	}

	private static String get(String path) throws Exception {
		InputStream in = new URL(SERVER + "/" + path).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// InputStream.read returns -1 at end of stream. With a non-empty buffer it never returns
		// 0, so the loop ends only at the end of the stream.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		// The body is decoded as UTF-8.
		return out.toString("UTF-8");
	}
}
