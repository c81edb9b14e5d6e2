/*
 * Lets the user type a keyword, fetches matching stores from a remote search endpoint and shows
 * them in a list, where tapping a row opens a detail screen for that store. onCreate binds the
 * views and then sets up the list's listeners. The search button and the list's load-more callback
 * both call getStoreList with the saved searchText and the current page. Its response listener
 * advances page, stops the list's loading indicators and replaces storeList, which the row-click
 * handler also reads. Pull-to-refresh and load-more are both switched off in
 * setRefreshAndLoadMore.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.adapter.StandardListAdapter;
import com.ixremex.cc.model.SearchStoreListJson;
import com.ixremex.cc.model.Store;
import com.ixremex.cc.protocol.ChinaTownProtocol;
import com.ixremex.vego.model.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchStoreListActivity extends BaseActivity {

	StandardListAdapter adapter; // 全部列表
	AbPullListView listView;
	private Context mContext;
	EditText editId_store;
	TextView txt_search;
	// 定义几个变量
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Written by the success handler, which swaps in each response's list, and read by the item
	 * click handler by index.
	 */
	private List<Store> storeList = new ArrayList<Store>();
	int position = 0;
	String searchText = "";
	/**
	 * page starts at 1, is reset to 1 by each new search and goes up by one after every successful
	 * response; size asks for up to 200 rows per request.
	 */
	int page = 1, size = 200;
	ImageView img_id_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_storelist);
		mContext = this;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		initViews();
		// Must run after initViews, because it uses listView, which initViews assigns.
		setRefreshAndLoadMore();

	}

	// 初始化监听器

	public void setRefreshAndLoadMore() {
		// 设置下拉刷新是否可见
		listView.setPullRefreshEnable(false);
		// 设置是都显示加载更多
		listView.setPullLoadEnable(false);

		// 设置监听器
		listView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Reuses the last submitted searchText together with whatever page the previous
				// success left behind.
				getStoreList(searchText);
			}
		});

	}

	void initViews() {
		listView = (AbPullListView) findViewById(R.id.listView);
		editId_store = (EditText) findViewById(R.id.editId_store);
		txt_search = (TextView) findViewById(R.id.txt_search);
		txt_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starting again from page 1 stops a new keyword from continuing the page count of
				// the previous search.
				page=1;
				searchText = editId_store.getText().toString();
				getStoreList(searchText);
				showLoading();
				//关闭键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				/* 隐藏软键盘 */
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent detailIntent = new Intent(mContext,
						StoreDetailActivity.class);
				// The clicked position is shifted down by one to index storeList, so list position
				// 1 reads element 0; putExtra with an object only accepts a Serializable or
				// Parcelable Store.
				detailIntent.putExtra("store",
						storeList.get(position - 1));
				mContext.startActivity(detailIntent);
			}
		});

	}

	public void getStoreList(String category) {
		ChinaTownProtocol protocol = new ChinaTownProtocol();
		// The keyword is passed as the category argument next to the page and size values.
		String urlString = protocol.searchListUri(page, size, category);
		mAbHttpUtil.get(urlString,
				new JsonObjectHttpResponseListener<SearchStoreListJson>(
						SearchStoreListJson.class) {

					@Override
					public void onSuccess(int statusCode,
							SearchStoreListJson json, String httpTag) {
						// Advanced before the null check, so even a success with no parsed body
						// moves to the next page.
						page++;
						hideProgressView();
						listView.stopLoadMore();
						listView.stopRefresh();
						listView.stopRefresh();
						if (json != null) {
							storeList.clear();
							// The response list replaces the old one rather than being appended,
							// so the screen shows only the latest page; clear first empties the
							// previous list object.
							storeList = json.business.storeList;
							// The adapter is created and attached on the first successful response
							// only; later responses just hand it new data.
							if (adapter == null) {
								adapter = new StandardListAdapter(mContext);
								listView.setAdapter(adapter);
							}
							adapter.setDataList(storeList);
						}
					}

					@Override
					public void onError(ErrorInfo error) {
						// On error or failure only the indicators are stopped; page and storeList
						// stay unchanged, so earlier results remain shown.
						listView.stopLoadMore();
						listView.stopRefresh();
						hideProgressView();
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						listView.stopLoadMore();
						listView.stopRefresh();
						hideProgressView();
					}
				}, "");
	}

}
