package com.ixremex.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixremex.cc.activitis.AlbumDetailAndPlayerActivity;
import com.ixremex.cc.activitis.SearchActivity;
import com.ixremex.cc.activitis.SearchResultActivity;
import com.ixremex.cc.widget.tagview.TagListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import host.Host;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
import standin.StandInServer;

/** Searching albums: SearchActivity as the video tabs open it, and SearchResultActivity. */
@RunWith(RobolectricTestRunner.class)
public class SearchAlbumsTest {

	/**
	 * Each screen in these tests fetches its data from this server, so it has to be running before
	 * the first test.
	 */
	@BeforeClass
	public static void server() {
		StandInServer.ensureStarted();
	}

	@Test
	public void aKeywordListsTheMatchingAlbumsAndAResultOpensTheAlbum() throws Exception {
		SearchActivity search = openSearch();
		// Only some of the server's albums match "唐人". The row shows the album's description as
		// well as its name.
		search("唐人", search);
		waitFor(results(search), "唐人街故事");

		List<String> rows = Host.texts(results(search));
		assertFalse(rows.toString(), rows.contains("纽约夜色"));
		assertTrue(rows.toString(), rows.contains("一部关于唐人街的电影"));
		// While results are shown, the search button reads "取消" and takes the screen back to the
		// history.
		assertEquals("取消", ((TextView) search.findViewById(R.id.search_btn)).getText().toString());

		// Row 0 is the album the server answers with id "501". The id goes out as a String extra,
		// not an int.
		results(search).performItemClick(null, 0, 0);
		Intent album = shadowOf(search).getNextStartedActivity();
		assertEquals(AlbumDetailAndPlayerActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("501", album.getStringExtra("album_Id"));
		assertEquals(AlbumDetailAndPlayerActivity.NORMAL, album.getIntExtra("type", -1));
	}

	@Test
	public void aSecondSearchBeforeTheFirstAnswerLeavesNoLoadingShown() throws Exception {
		final SearchActivity search = openSearch();
		editBox(search).setText("唐人");
		// The same ENTER event is sent twice, so a second search starts before the first reply
		// arrives. The test checks that the first request's loading overlay does not stay on
		// screen.
		KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		editBox(search).dispatchKeyEvent(enter);
		editBox(search).dispatchKeyEvent(enter);
		waitFor(results(search), "唐人街故事");
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// lets the loading overlay fade out
				ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
				return !Host.texts(search.getWindow().getDecorView()).contains("加载中...");
			}
		});
	}

	@Test
	public void searchesAreKeptARowSearchesAgainAndDeleteAndClearWork() throws Exception {
		SearchActivity search = openSearch();
		ListView history = (ListView) search.findViewById(R.id.list_search_hittory);
		search("春节", search);
		waitFor(results(search), "春节特辑");
		search.findViewById(R.id.search_btn).performClick(); // 取消: back to the history
		search("夜色", search);
		waitFor(results(search), "纽约夜色");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals(Arrays.asList("夜色", "春节"), Host.texts(history)); // newest first

		// Position 1 is the older entry. Clicking it only fills the box. The search runs on the
		// button press that follows.
		history.performItemClick(null, 1, 0);
		assertEquals("春节", editBox(search).getText().toString());
		search.findViewById(R.id.search_btn).performClick();
		waitFor(results(search), "春节特辑");
		search.findViewById(R.id.search_btn).performClick();
		// Searching an existing entry again neither adds a second copy nor moves it to the top.
		assertEquals(Arrays.asList("夜色", "春节"), Host.texts(history)); // kept once

		// A row built with a null convertView is bound to the same adapter data, so its delete
		// button removes "夜色" from the list.
		history.getAdapter().getView(0, null, history).findViewById(R.id.search_history_delete).performClick();
		assertEquals("删除", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("春节"), Host.texts(history));

		// opened again with a history, the screen offers to clear it
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		history = (ListView) search.findViewById(R.id.list_search_hittory);
		assertEquals(Arrays.asList("春节", "清空搜索记录"), Host.texts(history));
		// Row 1 is the clear row, which appears only after the entries.
		history.getAdapter().getView(1, null, history).performClick();
		assertEquals("全部清除", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.texts(history).isEmpty());
	}

	@Test
	public void theHotKeywordsShowAreCachedAndATagFillsTheSearch() throws Exception {
		final SearchActivity search = openSearch();
		final TagListView tags = (TagListView) search.findViewById(R.id.tagview);
		// The hot keywords arrive asynchronously, after setup has returned.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(tags).contains("唐人街");
			}
		});
		assertEquals(Arrays.asList("唐人街", "美食", "春节"), Host.texts(tags));
		// The tags are cached joined with commas, each one followed by a comma: three tags give
		// "唐人街,美食,春节,".
		assertEquals("唐人街,美食,春节,", prefs().getString("hot", null));

		// Child 1 is "美食". A tag press toasts and fills the box but does not search.
		tags.getChildAt(1).performClick();
		assertEquals("美食", ShadowToast.getTextOfLatestToast());
		assertEquals("美食", editBox(search).getText().toString());
		search.findViewById(R.id.search_btn).performClick();
		waitFor(results(search), "美食大会");
	}

	@Test
	public void theSearchScreenSwipesBack() throws Exception {
		SearchActivity search = openSearch();
		SwipeBackLayout swipe = search.getSwipeBackLayout();
		// the screen's content is inside the swipe layout
		assertTrue(swipe.findViewById(R.id.editId_search) != null);
		// A completed swipe finishes the activity rather than just moving its content.
		search.scrollToFinishActivity();
		assertTrue(search.isFinishing());
	}

	@Test
	public void theResultScreenShowsItsPlaceholderRows() throws Exception {
		// nothing opens this screen and it makes no call: its list is a fixed 18 rows
		Activity result = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
		ListView list = (ListView) result.findViewById(R.id.list_searchresult);
		assertEquals(18, list.getAdapter().getCount());
		// The toast appends the row's position: row 3 gives "立即播放3".
		list.getAdapter().getView(3, null, list).findViewById(R.id.lay_go_on_play).performClick();
		assertEquals("立即播放3", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyKeywordOnlyAsks() throws Exception {
		SearchActivity search = openSearch();
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// An empty keyword keeps the search layout in place and records no history entry.
		assertEquals(View.VISIBLE, search.findViewById(R.id.layId_search).getVisibility());
		assertTrue(Host.texts(search.findViewById(R.id.list_search_hittory)).isEmpty());
	}

	@Test
	public void aKeywordWithoutMatchesListsNothing() throws Exception {
		SearchActivity search = openSearch();
		// A one-element array so the anonymous observer can count.
		final int[] changes = new int[1];
		results(search).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		search("没有这个词", search);
		// cleared when the search starts, filled when the reply comes
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for exactly two changes matters. An empty list alone is already true
				// after the first change, before the reply comes.
				return changes[0] == 2;
			}
		});
		assertTrue(Host.texts(results(search)).isEmpty());
	}

	/** The video home, then its search box. */
	private static SearchActivity openSearch() {
		// The search screen is entered through the video home, so it gets the same intent the real
		// button builds.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.lay_search).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, next).setup().get();
	}

	private static void search(String keyword, SearchActivity search) {
		editBox(search).setText(keyword);
		search.findViewById(R.id.search_btn).performClick();
	}

	private static EditText editBox(SearchActivity search) {
		return (EditText) search.findViewById(R.id.editId_search);
	}

	private static ListView results(SearchActivity search) {
		return (ListView) search.findViewById(R.id.list_searchresult);
	}

	private static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("hot_tags", Context.MODE_PRIVATE);
	}

	private static void waitFor(final View view, final String text) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(view).contains(text);
			}
		});
	}
}
