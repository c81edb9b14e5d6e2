package com.ixremex.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixremex.cc.activitis.CityListActivity;
import com.ixremex.cc.activitis.CommentDetailActivity;
import com.ixremex.cc.activitis.IndexActivity;
import com.ixremex.cc.activitis.LoginActivity;
import com.ixremex.cc.activitis.MyFavoriteStoreListActivity;
import com.ixremex.cc.activitis.PlayActivity;
import com.ixremex.cc.activitis.PostCommentlActivity;
import com.ixremex.cc.activitis.SearchStoreListActivity;
import com.ixremex.cc.activitis.StoreDetailActivity;
import com.ixremex.cc.activitis.StoreListActivity;
import com.ixremex.cc.activitis.UserActivity;
import com.ixremex.cc.model.Dish;
import com.ixremex.cc.model.Store;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import host.Host;
import standin.StandInServer;

/** The store directory jobs, each started from the launcher flow. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

	@BeforeClass
	public static void server() {
		StandInServer.ensureStarted();
	}

	/** The chosen city is static state of the app's process, which the tests share. */
	@After
	public void backToDefaultCity() {
		// These are the default city's values, which the other tests' expected stores assume.
		CityListActivity.CURRENT_CITY = "纽约";
		CityListActivity.CURRENT_CITY_ID = "2395";
	}

	@Test
	public void choosingACityReloadsTheHomeScreenForIt() throws Exception {
		ActivityController<IndexActivity> start = launch();
		Activity home = start.get();
		// The city list offers at least these three cities.
		home.findViewById(R.id.txt_location).performClick();
		Activity cities = open(home, CityListActivity.class);
		assertTrue(shown(cities).containsAll(Arrays.asList("纽约", "洛杉矶", "旧金山")));

		// Picking a city finishes the list and changes only the static current city.
		click((ListView) cities.findViewById(R.id.listview), 2);
		assertTrue(cities.isFinishing());
		// The home screen reloads only when resumed, so pause/resume stands in for coming back to
		// it.
		start.pause().resume();
		waitFor(home, "东北饺子馆");

		List<String> shown = shown(home);
		assertTrue(shown.toString(), shown.contains("洛杉矶"));
		assertFalse(shown.toString(), shown.contains("金丰大酒楼"));
	}

	@Test
	public void aCategoryOfTheGridListsItsStoresAndARowOpensTheDetail() throws Exception {
		Activity home = launch().get();
		ListView homeList = (ListView) home.findViewById(R.id.listview);
		// Position 0 is the pull header, so position 1 is the header holding the category grid.
		View header = homeList.getAdapter().getView(1, null, homeList);
		// Grid item 1 is the category that lists 粤菜 stores.
		click((AdapterView<?>) header.findViewById(R.id.grid_view), 1);
		Activity stores = open(home, StoreListActivity.class);
		waitFor(stores, "金丰大酒楼");

		List<String> shown = shown(stores);
		assertTrue(shown.toString(), shown.contains("粤菜"));
		assertFalse(shown.toString(), shown.contains("蜀香园"));
		// a row scrolled out and reused for a store without score, address or image shows none of them
		ListView list = (ListView) stores.findViewById(R.id.listView);
		View row = list.getAdapter().getView(1, null, list);
		// Row 1's view is rebound to row 3's store, which has no score, address or image. Only its
		// name and category may remain, not values left over from row 1.
		list.getAdapter().getView(3, row, list);
		assertEquals(Arrays.asList("粤菜馆1", "粤菜"), Host.texts(row));

		click((ListView) stores.findViewById(R.id.listView), 1);
		Activity detail = open(stores, StoreDetailActivity.class);
		waitFor(detail, "20 Elizabeth St");
	}

	@Test
	public void theFooterAppendsTheCategorysNextPageAndPastTheLastAddsNothing() throws Exception {
		Activity home = launch().get();
		ListView homeList = (ListView) home.findViewById(R.id.listview);
		View header = homeList.getAdapter().getView(1, null, homeList);
		click((AdapterView<?>) header.findViewById(R.id.grid_view), 1);
		Activity stores = open(home, StoreListActivity.class);
		// The first page ends at 粤菜馆18.
		waitFor(stores, "粤菜馆18");
		assertFalse(shown(stores).contains("粤菜馆19"));

		ListView list = (ListView) stores.findViewById(R.id.listView);
		footer(list).performClick();
		waitFor(stores, "粤菜馆19");
		int rows = list.getAdapter().getCount();
		// The second tap is past the last page. The footer returns to "Load more" and the row
		// count stays the same.
		footer(list).performClick();
		waitFor(stores, "Load more");
		assertEquals(rows, list.getAdapter().getCount());
	}

	@Test
	public void searchListsTheCurrentCitysMatchesAndARowOpensTheDetail() throws Exception {
		Activity home = launch().get();
		home.findViewById(R.id.layout_search).performClick();
		Activity search = open(home, SearchStoreListActivity.class);
		((EditText) search.findViewById(R.id.editId_store)).setText("St");
		// "St" matches addresses, not only names, and only within the current city.
		search.findViewById(R.id.txt_search).performClick();
		waitFor(search, "小笼包铺");

		List<String> shown = shown(search);
		assertTrue(shown.toString(), shown.contains("金丰大酒楼") && shown.contains("蜀香园"));
		// 868 Kearny St is in another city
		assertFalse(shown.toString(), shown.contains("海港茶楼"));

		// Row 3 is 小笼包铺 at 38 Mott St.
		click((ListView) search.findViewById(R.id.listView), 3);
		Activity detail = open(search, StoreDetailActivity.class);
		waitFor(detail, "38 Mott St");

		// the whole text is searched, "&" included: no store holds it
		((EditText) search.findViewById(R.id.editId_store)).setText("小笼&饺子");
		search.findViewById(R.id.txt_search).performClick();
		// The list empties, so the text with "&" reached the server whole.
		waitWithout(search, "小笼包铺");
	}

	@Test
	public void detailShowsTheStoreAndDialsAndOpensTheMap() throws Exception {
		// Home row 2 is the store at 20 Elizabeth St.
		Activity detail = detailFromHome(launch().get(), 2, "20 Elizabeth St");

		List<String> shown = shown(detail);
		// "(2)" is the comment count. The dates go through day(), so they follow the JVM's default
		// time zone, as the screen does.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
				"金丰大酒楼", "212-555-0101", "(2)", "alice", "点心很新鲜", day(1420070400000L), "bob", "周末要排队")));

		// a tap on the store's name, a part of the list's header, opens nothing
		tap(header(detail).findViewById(R.id.textview_storename));
		assertNull(shadowOf(detail).getNextStartedActivity());

		header(detail).findViewById(R.id.textview_phone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:212-555-0101", dial.getDataString());

		header(detail).findViewById(R.id.textview_address).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The geo URI is built from the store's latitude and longitude, in that order.
		assertEquals("geo:40.7157,-73.997", map.getDataString());
	}

	@Test
	public void dishAndCommentPhotosOpenTheViewerAndACommentRowItsPage() throws Exception {
		Activity detail = detailFromHome(launch().get(), 2, "20 Elizabeth St");

		// Dish 1 opens the viewer with all of the store's dishes, starting at that dish's page.
		click((AdapterView<?>) header(detail).findViewById(R.id.pic_gallery), 1);
		Activity viewer = open(detail, PlayActivity.class);
		assertEquals(2, ((List<Dish>) viewer.getIntent().getSerializableExtra("Dish")).size());
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.guidePages)).getCurrentItem());

		ListView list = (ListView) detail.findViewById(R.id.listview);
		// newest comment first: bob's (no photos), then alice's
		View row = list.getAdapter().getView(3, null, list);
		click((AdapterView<?>) row.findViewById(R.id.pic_gallery), 0);
		Intent photos = shadowOf(detail).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), photos.getComponent().getClassName());
		List<Dish> dishes = (List<Dish>) photos.getSerializableExtra("Dish");
		// The photo URL is prefixed with a base URL, so only its end is compared.
		assertTrue(dishes.get(0).photoUrl.endsWith("/img.example/photo/1.jpg"));

		click(list, 3);
		Activity comment = open(detail, CommentDetailActivity.class);
		List<String> shown = shown(comment);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("alice", day(1420070400000L), "点心很新鲜")));
	}

	@Test
	public void swipingThroughThePhotosKeepsJustThePagesBesideTheOneShown() throws Exception {
		Activity detail = detailFromHome(launch().get(), 3, "41-28 Main St");
		click((AdapterView<?>) header(detail).findViewById(R.id.pic_gallery), 1);
		ViewPager pages = (ViewPager) open(detail, PlayActivity.class).findViewById(R.id.guidePages);

		// The pager ends on page 0, having already visited pages 1 and 2.
		for (int page : new int[] { 0, 1, 2, 1, 0 }) {
			pages.setCurrentItem(page, false);
		}
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < pages.getChildCount(); i++) {
			shown.add(pages.getChildAt(i).getTag());
		}
		// Only page 0 and its neighbour remain attached. Each page's tag is its index.
		assertEquals(2, shown.size());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(0, 1)));
	}

	@Test
	public void withoutDishesTheGalleryHidesAndWithoutAMapAppTheAddressToasts() throws Exception {
		Activity home = launch().get();
		home.findViewById(R.id.layout_search).performClick();
		Activity search = open(home, SearchStoreListActivity.class);
		((EditText) search.findViewById(R.id.editId_store)).setText("小笼");
		search.findViewById(R.id.txt_search).performClick();
		waitFor(search, "小笼包铺");
		click((ListView) search.findViewById(R.id.listView), 1);
		Activity detail = open(search, StoreDetailActivity.class);
		waitFor(detail, "38 Mott St");

		assertEquals(View.GONE, header(detail).findViewById(R.id.pic_gallery).getVisibility());
		// With checkActivities on, an intent that no activity resolves fails to start. Since no
		// map app is installed, the screen shows its toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		header(detail).findViewById(R.id.textview_address).performClick();
		assertEquals("没有安装任何地图应用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCommentIsSentAndShowsWhenTheDetailResumes() throws Exception {
		Activity home = launch().get();
		String userId = LoginActivity.getUserInfo().userId;
		// Home row 3 is store 1002 at 41-28 Main St.
		click((ListView) home.findViewById(R.id.listview), 3);
		// The controller is kept so the detail can be paused and resumed later.
		ActivityController<StoreDetailActivity> opened = Robolectric.buildActivity(StoreDetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		Activity detail = opened.get();
		waitFor(detail, "41-28 Main St");
		detail.findViewById(R.id.layout_id_comment).performClick();
		final Activity post = open(detail, PostCommentlActivity.class);

		post.findViewById(R.id.txt_post).performClick();
		// An empty comment is refused on the device, without any request.
		assertEquals("填写的评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// the server refuses a comment of spaces: the screen says so and keeps the text
		((EditText) post.findViewById(R.id.editId_comment)).setText("  ");
		post.findViewById(R.id.txt_post).performClick();
		Host.waitForToast("添加评论失败");
		assertFalse(post.isFinishing());
		assertEquals("  ", ((EditText) post.findViewById(R.id.editId_comment)).getText().toString());

		// nanoTime makes the text unique on a server shared by earlier tests. The "&" checks that
		// the text is sent intact.
		String text = "鱼很嫩 & 辣 " + System.nanoTime();
		((EditText) post.findViewById(R.id.editId_comment)).setText(text);
		post.findViewById(R.id.txt_post).performClick();
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return post.isFinishing();
			}
		});
		assertEquals("添加评论成功", ShadowToast.getTextOfLatestToast());
		JsonObject sent = new JsonObject();
		sent.addProperty("userid", userId);
		sent.addProperty("thirdid", "1002");
		sent.addProperty("commentsource", text);
		// JsonObject equality compares every property, so the recorded body must hold exactly
		// these three.
		assertTrue(received("comments").contains(sent));

		// The detail reloads its comments on resume.
		opened.pause().resume();
		waitFor(detail, text);
	}

	@Test
	public void aFavouriteIsSavedListedAndRemoved() throws Exception {
		Activity home = launch().get();
		String userId = LoginActivity.getUserInfo().userId;
		final Activity detail = detailFromHome(home, 3, "41-28 Main St");
		ImageView heart = (ImageView) detail.findViewById(R.id.txt_favorite);
		heart.performClick();
		// The heart changes at once, before the server answers.
		assertEquals(R.drawable.bg_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());
		waitForFavorite("save", userId, "1002");

		home.findViewById(R.id.txt_user).performClick();
		Activity user = open(home, UserActivity.class);
		user.findViewById(R.id.layId_userProtocol).performClick();
		Activity favorites = open(user, MyFavoriteStoreListActivity.class);
		waitFor(favorites, "蜀香园");
		assertFalse(shown(favorites).contains("金丰大酒楼"));
		// the bottom of the list adds no other stores
		final ListView favoriteList = (ListView) favorites.findViewById(R.id.listView);
		footer(favoriteList).performClick();
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The footer shows "Load more" again once its load has ended.
				return ((TextView) footer(favoriteList)).getText().toString().equals("Load more");
			}
		});
		assertFalse(shown(favorites).contains("金丰大酒楼"));

		click((ListView) favorites.findViewById(R.id.listView), 1);
		final Activity again = open(favorites, StoreDetailActivity.class);
		final ImageView heart2 = (ImageView) again.findViewById(R.id.txt_favorite);
		// The screen learns the favourite state from the server, so the test waits before
		// toggling.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(heart2.getDrawable()).getCreatedFromResId() == R.drawable.bg_favorite;
			}
		});
		heart2.performClick();
		assertEquals(R.drawable.bg_unfavorite, shadowOf(heart2.getDrawable()).getCreatedFromResId());
		waitForFavorite("delete", userId, "1002");
	}

	@Test
	public void withoutAUserTheHeartTheCommentAndTheFavouritesRowOpenLogin() throws Exception {
		Activity home = launch().get();
		home.findViewById(R.id.txt_user).performClick();
		Activity user = open(home, UserActivity.class);
		Activity detail = detailFromHome(home, 2, "20 Elizabeth St");
		// The screens were built with a user. Logging out afterwards checks that each press reads
		// the current state.
		LoginActivity.logout();

		detail.findViewById(R.id.txt_favorite).performClick();
		assertEquals(LoginActivity.class.getName(), nextClass(detail));
		detail.findViewById(R.id.layout_id_comment).performClick();
		assertEquals(LoginActivity.class.getName(), nextClass(detail));
		user.findViewById(R.id.layId_userProtocol).performClick();
		assertEquals(LoginActivity.class.getName(), nextClass(user));
	}

	@Test
	public void aPullThatFailsStopsRefreshingOnTheHomeAndTheDetail() throws Exception {
		Activity home = launch().get();
		Activity detail = detailFromHome(home, 2, "20 Elizabeth St");
		// The finally block restores the network for the tests that follow.
		Host.offline(true);
		try {
			for (Activity screen : Arrays.asList(home, detail)) {
				pull((ListView) screen.findViewById(R.id.listview));
				// "Refreshing..." must appear, and then clear even though the request fails.
				assertTrue(shown(screen).contains("Refreshing..."));
				waitWithout(screen, "Refreshing...");
			}
		} finally {
			Host.offline(false);
		}
	}

	// --- helpers (launch, open, shown, nextClass and received serve AccountJobsTest too)

	private static Activity detailFromHome(Activity home, int position, String address) throws Exception {
		click((ListView) home.findViewById(R.id.listview), position);
		Activity detail = open(home, StoreDetailActivity.class);
		// The store is passed in the intent, before any detail request.
		assertEquals(address, ((Store) detail.getIntent().getSerializableExtra("store")).address);
		waitFor(detail, address);
		return detail;
	}

	/** The pull list's "load more" row (its last), which the user taps. */
	private static View footer(ListView list) {
		// The footer is the adapter's last row. Its first child is the view that is tapped.
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	/** The detail's header: the list's row after its pull header. */
	private static View header(Activity detail) {
		ListView list = (ListView) detail.findViewById(R.id.listview);
		return list.getAdapter().getView(1, null, list);
	}

	/**
	 * As host.StartApp.launch(), keeping the home screen's controller (to resume it) and waiting
	 * for the home list's data and for the guest the application registers at start.
	 */
	static ActivityController<IndexActivity> launch() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The splash starts the home screen only after a delay. Idling 2 s lets that start happen.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class,
				shadowOf(welcome).getNextStartedActivity()).setup();
		final ListView list = (ListView) home.get().findViewById(R.id.listview);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The pull list wraps its adapter for the header and footer. The wrapped adapter
				// is set only once the data has arrived.
				return list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null
						&& !LoginActivity.getUserInfo().userId.isEmpty();
			}
		});
		return home;
	}

	/** A finger's pull down the list, past its refresh threshold. */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A move from y 10 to 400 gives a 390 px pull, meant to exceed the refresh threshold.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** A finger's tap on the view, as the window receives it. */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		View window = view.getRootView();
		// The +1 offset puts the point inside the view's bounds rather than on its edge.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
		// Idling lets the posted click handling run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
	}

	static String nextClass(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** Builds the activity the screen started last, as the system would. */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so each call returns the next one started.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static List<String> shown(Activity screen) {
		return Host.texts(screen.getWindow().getDecorView());
	}

	private static void waitFor(final Activity screen, final String text) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(screen).contains(text);
			}
		});
	}

	private static void waitWithout(final Activity screen, final String text) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !shown(screen).contains(text);
			}
		});
	}

	private static void waitForFavorite(final String action, final String userId, final String businessId)
			throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (JsonElement e : received("favorites")) {
					JsonObject r = e.getAsJsonObject();
					if (r.get("action").getAsString().equals(action) && r.get("userId").getAsString().equals(userId)
							&& r.get("businessId").getAsString().equals(businessId)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	static JsonArray received(String kind) throws Exception {
		// cc.server holds the server's base URL. This endpoint lists the request bodies it
		// recorded for a kind.
		URL url = new URL(System.getProperty("cc.server") + "/_standin/received?kind=" + kind);
		InputStreamReader in = new InputStreamReader(url.openStream(), "UTF-8");
		try {
			return JsonParser.parseReader(in).getAsJsonArray();
		} finally {
			in.close();
		}
	}
}
