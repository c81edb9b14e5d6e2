/*
 * Lets the user search albums by keyword, keeping a local search history and a strip of
 * hot-keyword tags. Pressing Enter or the button stores the keyword through SearchTxtHistoryDao,
 * fetches one page of albums with AbHttpUtil into the shared albums list, and swaps the history
 * panel for the results panel; the same button then switches back. Hot keywords come from the
 * server and are also cached as a comma-joined string in SharedPreferences, so onCreate shows the
 * cached tags while the request is still running. Swipe-back behaviour is delegated to
 * SwipeBackActivityHelper.
 */
package com.ixremex.cc.activitis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.util.AbViewUtil;
import com.ixremex.cc.R;
import com.ixremex.cc.adapter.SearchResultListAdapter;
import com.ixremex.cc.dao.SearchTxtHistoryDao;
import com.ixremex.cc.model.Album;
import com.ixremex.cc.model.Hottxt;
import com.ixremex.cc.model.SearchTxtHistory;
import com.ixremex.cc.protocol.SearchAlbumsByKeywordProcotol;
import com.ixremex.cc.protocol.SearchHotKeywordProtocol;
import com.ixremex.cc.widget.tagview.Tag;
import com.ixremex.cc.widget.tagview.TagListView;
import com.ixremex.cc.widget.tagview.TagView;
import com.ixremex.vego.model.ErrorInfo;
import com.ixremex.vego.utils.Dip2pxUtil;
import com.ixremex.vego.utils.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * Implements SwipeBackActivityBase directly instead of extending a swipe-back base class, so each
 * interface method below forwards to mSwipeBackHelper.
 */
public class SearchActivity extends Activity implements SwipeBackActivityBase {

	ListView list_search_hittory, list_searchresult;
	EditText editId_search;

	TextView search_btn, emptyView;
	ImageView img_id_back;
	LinearLayout layId_search, layId_search_result;

	/**
	 * Tag objects handed to mTagListView; both the cached-string path in onCreate and the network
	 * callback fill it, and the callback clears it first so tags are not listed twice.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();

	SearchResultListAdapter searchResultListAdatper;
	private LayoutInflater inflater;
	private View progressView;
	/**
	 * Duration of the fade-out applied in hideProgressView.
	 */
	private static final long LOADING_FADEOUT_MILLISECONDS = 200;

	private TagListView mTagListView;
	SearchHistoryListAdapter adapter;
	SearchTxtHistoryDao searchTxtHistoryDao;
	/**
	 * True while the results panel is shown; it decides whether search_btn starts a search or
	 * returns to the history panel, and it is set only after a non-empty keyword is submitted.
	 */
	private boolean isSearchResult = false;
	/**
	 * History rows in display order, newest first after reversal; reassigned to a fresh DAO query
	 * after each insert or delete, and read by the item click listener and by
	 * SearchHistoryListAdapter.getView.
	 */
	List<SearchTxtHistory> txtHistories = new ArrayList<SearchTxtHistory>();
	AbHttpUtil mAbHttpUtil = null;
	String keyword = "";
	/**
	 * page and size start at 1 and 10 and are not reassigned in this class, so each request asks
	 * for the first 10 albums.
	 */
	int page = 1;
	int size = 10;
	View footerView;

	/**
	 * Backs searchResultListAdatper from construction; results are copied into this same list, so
	 * the adapter and the item click listener index the same entries.
	 */
	List<Album> albums = new ArrayList<Album>();

	/***
	 * 按关键字搜索剧集
	 ***/
	public void getSearchAlbumList() {
		showLoading();
		SearchAlbumsByKeywordProcotol protocol = new SearchAlbumsByKeywordProcotol();
		String urlString = protocol.getAlbumsByKeyword(keyword, page, size);// 参数：keyword分页每页大小
		// Clearing before the request makes old results disappear while the loading overlay is up.
		albums.clear();
		searchResultListAdatper.notifyDataSetChanged();
		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<Album[]>(
				Album[].class) {
			@Override
			public void onSuccess(int statusCode, Album[] albumList,
					String httpTag) {
				// With a null array the list is given emptyView; ListView shows it only while the
				// adapter is empty, which holds because albums was cleared before the request.
				if (albumList == null) {
					list_searchresult.setEmptyView(emptyView);
				} else {
					// Copies the array into albums in server order before handing the list back to
					// the adapter.
					albums.clear();
					for (Album e : albumList) {
						albums.add(e);
					}
					searchResultListAdatper.setDataList(albums);
				}
				// The overlay fades on success as well as on both failure paths.
				hideProgressView();
			}

			@Override
			public void onError(ErrorInfo error) {

				hideProgressView();
				list_searchresult.setEmptyView(emptyView);
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				hideProgressView();
				list_searchresult.setEmptyView(emptyView);
			}

		}, "");

	}

	public void getHottxtList() {
		// Asks for the first page of 10 hot keywords; results arrive asynchronously in onSuccess.
		String urlString = new SearchHotKeywordProtocol().getSearchHottxt(1, 10);
		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<Hottxt>(
				Hottxt.class) {
			@Override
			public void onSuccess(int statusCode, Hottxt json, String httpTag) {
				if (json != null) {
					List<String> hot_txts = json.hot_txts;
					if (mTags.size() > 0) {
						mTags.clear();
					}
					for (int i = 0; i < hot_txts.size(); i++) {
						Tag tag = new Tag();
						tag.setId(i);
						tag.setChecked(true);
						tag.setTitle(hot_txts.get(i));
						mTags.add(tag);
					}
					mTagListView.setTags(mTags);
					// Replaces the cached keywords; for example ["a","b"] is stored as "a,b,"
					// through listToSting.
					clearHotTags(SearchActivity.this);
					String tags = listToSting(hot_txts);
					saveHotTags(SearchActivity.this, tags);
				}
			}

			@Override
			public void onError(ErrorInfo error) {

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {

			}
		}, "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);

		// 设置全局变量
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		inflater = getLayoutInflater();

		// The helper must exist before any findViewById call, because the override below falls
		// back to mSwipeBackHelper whenever the normal lookup returns null.
		mSwipeBackHelper = new SwipeBackActivityHelper(this);
		mSwipeBackHelper.onActivityCreate();
		setSwipeBackEnable(true);

		search_btn = (TextView) findViewById(R.id.search_btn);
		img_id_back = (ImageView) findViewById(R.id.img_id_back);
		layId_search = (LinearLayout) findViewById(R.id.layId_search);
		layId_search_result = (LinearLayout) findViewById(R.id.layId_search_result);
		list_search_hittory = (ListView) findViewById(R.id.list_search_hittory);

		// 搜索结果
		searchResultListAdatper = new SearchResultListAdapter(this, albums);
		list_searchresult = (ListView) findViewById(R.id.list_searchresult);
		list_searchresult.setAdapter(searchResultListAdatper);
		// emptyView is added to the result list's parent so setEmptyView can toggle it there; it
		// starts GONE.
		emptyView = new TextView(this);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText("对不起没有记录哦！");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) list_searchresult.getParent()).addView(emptyView);

		img_id_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		editId_search = (EditText) findViewById(R.id.editId_search);
		editId_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN of Enter is handled and consumed; the matching key-up falls
				// through and returns false.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {

					keyword = editId_search.getText().toString();
					// An empty field only shows a toast and leaves the panels and button state
					// unchanged.
					if (keyword == null || keyword.equals("")) {
						Toast.makeText(SearchActivity.this, "请输入关键字",
								Toast.LENGTH_SHORT).show();
					} else {
						toSearch(keyword);
						isSearchResult = true;
						search_btn.setText("取消");
					}
					return true;
				}
				return false;
			}
		});
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button acts as search while the history panel is visible and as cancel while
				// results are visible.
				if (isSearchResult == false) {
					keyword = editId_search.getText().toString();
					if (keyword == null || keyword.equals("")) {
						Toast.makeText(SearchActivity.this, "请输入关键字",
								Toast.LENGTH_SHORT).show();
					} else {
						toSearch(keyword);
						isSearchResult = true;
						search_btn.setText("取消");
					}
				} else {
					// Cancelling only swaps panel visibility; albums and keyword keep their last
					// values.
					isSearchResult = false;
					search_btn.setText("搜索");
					layId_search.setVisibility(View.VISIBLE);
					layId_search_result.setVisibility(View.GONE);
				}
			}
		});

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The adapter starts with the empty initial list and receives DAO rows only through
		// setDataList below.
		adapter = new SearchHistoryListAdapter(this, txtHistories);
		list_search_hittory.setAdapter(adapter);

		// 标签
		mTagListView = (TagListView) findViewById(R.id.tagview);

		mTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView view, Tag tag) {
				Toast.makeText(SearchActivity.this, tag.getTitle(),
						Toast.LENGTH_SHORT).show();
				// Tapping a tag only fills the search field; the user still has to submit.
				editId_search.setText("" + tag.getTitle());
			}
		});

		searchTxtHistoryDao = new SearchTxtHistoryDao(this);
		// DAO rows are reversed so the list shows them in the opposite order of the query.
		txtHistories = searchTxtHistoryDao.queryDataList();
		Collections.reverse(txtHistories);

		footerView = mInflater.inflate(R.layout.item_seachhistory_footer, null);
		// The clear-all footer is attached only when history rows exist.
		if (txtHistories!=null&&txtHistories.size()>0) {
			adapter.setDataList(txtHistories);
			list_search_hittory.addFooterView(footerView);
		}
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guard so tapping the footer does nothing when no history is left.
				if (txtHistories != null && txtHistories.size() > 0) {
					delete_all();
					Toast.makeText(SearchActivity.this, "全部清除",
							Toast.LENGTH_SHORT).show();
					list_search_hittory.removeFooterView(v);
				}
			}
		});

		list_search_hittory
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The footer's position equals the row count (with 3 rows it is position
						// 3), so this check stops it from indexing past txtHistories.
						if (txtHistories != null
								&& position < txtHistories.size()) {
							editId_search.setText(""
									+ txtHistories.get(position).txt);
						}
					}
				});

		list_searchresult
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(SearchActivity.this,
								AlbumDetailAndPlayerActivity.class);
						// Positions map straight into albums because this list has no header
						// views.
						intent.putExtra("url", albums.get(position).videoUrl);
						// "type" is read there as normal or offline play, not as the show type.
						intent.putExtra("type", AlbumDetailAndPlayerActivity.NORMAL);
						intent.putExtra("album_Id", albums.get(position).albumId);
						startActivity(intent);
					}
				});

		// The request is asynchronous, so the cached string below is applied first and the
		// callback later clears and replaces those tags.
		getHottxtList();
		String tags = readHotTags(SearchActivity.this);
		// Nothing cached (blank string) leaves the tag view untouched until the network result
		// arrives.
		if (!TextUtils.isEmptyOrSpacing(tags)) {
			List<String> hot_txts = stringToList(tags);
			for (int i = 0; i < hot_txts.size(); i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(true);
				tag.setTitle(hot_txts.get(i));
				mTags.add(tag);
			}
			mTagListView.setTags(mTags);
		}

	}

	private void initPageData() {

	}

	/**
	 * Adapter over the history rows: getCount reads dataList, and each row's delete icon calls
	 * delete_one with that row's text.
	 */
	class SearchHistoryListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		int imageW = 160;
		int imageH = 160;

		List<SearchTxtHistory> dataList = new ArrayList<SearchTxtHistory>();

		public SearchHistoryListAdapter(Context context,
				List<SearchTxtHistory> txtHistories) {
			mContext = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 75dp converted to pixels for the current screen density.
			imageW = AbViewUtil.dip2px(mContext, 75);
			imageH = AbViewUtil.dip2px(mContext, 75);
			dataList = txtHistories;
		}

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void setDataList(List<SearchTxtHistory> dataList) {
			this.dataList = dataList;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = new ViewHolder();
			final SearchTxtHistory element = txtHistories.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_search_history,
						parent, false);

				holder.search_history_txt = (TextView) convertView
						.findViewById(R.id.search_history_txt);
				holder.search_history_delete = (ImageView) convertView
						.findViewById(R.id.search_history_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.search_history_txt.setText("" + element.txt);
			// The listener is rebound on every bind so a recycled row deletes the text it
			// currently shows.
			holder.search_history_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(SearchActivity.this, "删除",
							Toast.LENGTH_SHORT).show();
					delete_one(element.txt);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView search_history_txt;
			ImageView search_history_delete;
		}
	}

	/**
	 * Order: store the keyword in history, start the album request, then show the results panel.
	 */
	public void toSearch(String searchContent) {
		insert_one(searchContent);
		getSearchAlbumList();
		layId_search.setVisibility(View.GONE);
		layId_search_result.setVisibility(View.VISIBLE);

	}

	// insert one
	public void insert_one(String txt) {
		// Duplicates are detected by exact String.equals against stored texts, so the same keyword
		// searched twice is saved once, while a different letter case counts as new.
		List<SearchTxtHistory> histories = searchTxtHistoryDao.queryDataList();
		String[] texts = new String[histories.size()];
		for (int i = 0; i < histories.size(); i++) {
			texts[i] = histories.get(i).txt;
		}
		if (!Arrays.asList(texts).contains(txt)) {
			SearchTxtHistory history = new SearchTxtHistory();
			history.txt = txt;
			searchTxtHistoryDao.saveData(history);

			// Re-querying and reversing makes the list reflect the newly saved row.
			txtHistories.clear();
			txtHistories = searchTxtHistoryDao.queryDataList();
			Collections.reverse(txtHistories);
			if (txtHistories==null||txtHistories.size()==0) {
				list_search_hittory.removeFooterView(footerView);
			}
			adapter.setDataList(txtHistories);
		}
	}

	/**
	 * Deletes by text, then reloads and reverses the list as insert_one does; once no rows remain
	 * the footer is detached.
	 */
	public void delete_one(String txt) {
		searchTxtHistoryDao.delDataBytxt(txt);
		txtHistories.clear();
		txtHistories = searchTxtHistoryDao.queryDataList();
		Collections.reverse(txtHistories);
		if (txtHistories==null||txtHistories.size()==0) {
			list_search_hittory.removeFooterView(footerView);
		}
		adapter.setDataList(txtHistories);
	}

	/**
	 * Clears the stored rows and the shown list in place; the footer click handler detaches the
	 * footer itself afterwards.
	 */
	public void delete_all() {
		searchTxtHistoryDao.delDataAll();
		txtHistories.clear();
		adapter.setDataList(txtHistories);
	}


    private SwipeBackActivityHelper mSwipeBackHelper;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackHelper.onPostCreate();
    }

    /**
     * Views not found in the normal hierarchy are looked up through the swipe-back helper.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null) {
            v = mSwipeBackHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * 滑动退出
     */
    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }



	/**
	 * Appends a comma after each entry, e.g. ["a","b"] becomes "a,b,".
	 */
	private String listToSting(List<String> hot_txts) {
		StringBuilder tagsString = new StringBuilder();
		for (int i = 0; i < hot_txts.size(); i++) {
			tagsString.append(hot_txts.get(i) + ",");
		}
		return tagsString.toString();
	}

	/**
	 * String.split drops trailing empty strings, so "a,b," yields ["a","b"]; a keyword that
	 * contains a comma comes back as two tags.
	 */
	private List<String> stringToList(String tagsString) {
		List<String> hot_txts = new ArrayList<String>();
		String[] tags = tagsString.split(",");
		for (int i = 0; i < tags.length; i++) {
			hot_txts.add(tags[i]);
		}
		return hot_txts;
	}

	/**
	 * The three helpers share the "hot_tags" preference file and the key "hot"; commit writes
	 * synchronously.
	 */
	public static void saveHotTags(Context context, String tags) {
		SharedPreferences preferences = context.getSharedPreferences(
				"hot_tags", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("hot", tags);
		editor.commit();
	}

	public static String readHotTags(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"hot_tags", Context.MODE_PRIVATE);
		String hottags = preferences.getString("hot", "");
		return hottags;
	}

	public static void clearHotTags(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"hot_tags", Context.MODE_PRIVATE);
		// Clears every key in the "hot_tags" file, not only "hot".
		preferences.edit().clear().commit();
	}

	public void showLoading() {
		// The earlier overlay is taken off first, so searches do not stack overlays.
		if (progressView != null) {
			((ViewGroup) progressView.getParent()).removeView(progressView);
		}
		// init loading view
		progressView = (LinearLayout) inflater.inflate(
				R.layout.loading_view_showtitle, null);

		// Fills the content area but leaves a 50dp band at the top uncovered.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, Dip2pxUtil.dip2px(this, 50), 0, 0);
		addContentView(progressView, layoutParams);
		// Raised above the views already present so it covers the lists.
		progressView.bringToFront();
		progressView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fades the overlay out over LOADING_FADEOUT_MILLISECONDS, and fillAfter keeps it faded until
	 * onAnimationEnd sets it GONE; it stays attached until the next showLoading removes it.
	 */
	public void hideProgressView() {
		if (progressView != null) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.anim_alpha_out);
			anim.setStartOffset(0);
			anim.setDuration(LOADING_FADEOUT_MILLISECONDS);
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					progressView.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			progressView.startAnimation(anim);
		}
	}
}
