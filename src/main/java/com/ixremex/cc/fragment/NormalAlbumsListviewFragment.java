/*
 * Shows one album type as a pull-to-refresh list, loaded page by page over HTTP, with the type id
 * and name taken from the fragment's arguments. onCreateView builds the view once and hands back
 * the same view on later calls. getMovieList asks for the current page, and its callbacks either
 * replace videoList (first load or refresh) or append to it (load more), depending on isMore. The
 * adapter is then handed that same list. page and isMore are shared between the pull listener,
 * which sets them before each request, and the response callbacks, which read them or roll page
 * back.
 */
package com.ixremex.cc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.R;
import com.ixremex.cc.activitis.AlbumDetailAndPlayerActivity;
import com.ixremex.cc.activitis.TopicVideoDetailListActivity;
import com.ixremex.cc.adapter.NormalMovieAlbumsListAdapter;
import com.ixremex.cc.model.Video;
import com.ixremex.cc.protocol.HomeAlbumsByTypeProcotol;
import com.ixremex.vego.model.ErrorInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment must be created with an arguments bundle, because onCreateView reads its "type_id"
 * and "type_NAME" keys without a null check.
 */
public class NormalAlbumsListviewFragment extends Fragment {
	private AbHttpUtil mAbHttpUtil = null;
	private View rootView;
	NormalMovieAlbumsListAdapter movieListAdapter;
	LinearLayout progress_view;
	AbPullListView listView;
	private List<Video> videoList = new ArrayList<Video>();
	String typeId = "";
	String typeName = "";
	private int page = 1; // 页数
	private int size = 10; // 每页显示的个数
	/**
	 * Set by the pull listener before each request, and read by the response callbacks: true
	 * appends the reply to videoList, false replaces the list.
	 */
	private boolean isMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls. It is detached from its old parent
		// first, because a view can have only one parent and adding it again while attached would
		// throw.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) parent.removeView(rootView);
			return rootView;
		}
		Bundle bundle = getArguments();
		typeId = bundle.getString("type_id");
		typeName = bundle.getString("type_NAME");
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setDebug(true);
		// 创建视图
		rootView = inflater.inflate(R.layout.fragment_listview_albums,
				container, false);
		progress_view = (LinearLayout) rootView
				.findViewById(R.id.progress_view);
		progress_view.setVisibility(View.VISIBLE);
		listView = (AbPullListView) rootView.findViewById(R.id.list_movies);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is skipped and the other positions are shifted down by one, so
				// position 3 reads videoList.get(2).
				if (position == 0)
					return;
				position -= 1;
				int type_media = videoList.get(position).getType();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", videoList.get(position).explain);
				MobclickAgent.onEvent(getActivity(), "专辑",map);
				// Type 0 opens the album player with the item's URL and album id. Type 2 opens the
				// topic list, passing albumId as the topic id. Any other type only logs the
				// analytics event.
				switch (type_media) {
				case 0:
					Intent intent = new Intent(getActivity(),
							AlbumDetailAndPlayerActivity.class);// 普通专辑
					intent.putExtra("url", videoList.get(position).videoUrl);
					intent.putExtra("type", type_media);
					intent.putExtra("album_Id", videoList.get(position).albumId);
					startActivity(intent);
					break;
				case 2:
					Intent intent2 = new Intent(getActivity(),
							TopicVideoDetailListActivity.class);
					intent2.putExtra(TopicVideoDetailListActivity.TOPIC_TITLE,
							videoList.get(position).title);
					intent2.putExtra(TopicVideoDetailListActivity.TOPIC_ID,
							videoList.get(position).albumId);

					startActivity(intent2);
					break;
				default:
					break;
				}
			}
		});
		// The adapter is built on the same videoList instance that the callbacks clear and fill.
		movieListAdapter = new NormalMovieAlbumsListAdapter(getActivity(),
				videoList);
		listView.setAdapter(movieListAdapter);
		// 获取电影数据
		getMovieList(typeId);
		setRefreshAndLoadMore();
		return rootView;
	}

	public void setRefreshAndLoadMore() {
		// 设置下拉刷新和加载更多监听
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh goes back to page 1 with isMore false, so the reply replaces
				// everything loaded so far.
				isMore = false;
				page = 1;
				getMovieList(typeId);
			}

			@Override
			public void onLoadMore() {
				// Load-more asks for the next page; page is raised before the request, so page 2
				// covers items 11-20 with size 10, and lowered again if the request fails.
				isMore = true;
				page++;
				getMovieList(typeId);
			}
		});
	}

	/**
	 * 获取电影文章列表
	 * 
	 */
	public void getMovieList(String id) {
		// 展示首页网络接口获取回来的数据
		HomeAlbumsByTypeProcotol protocol = new HomeAlbumsByTypeProcotol();
		// The URL is built from page and size as they are at call time, so the listener must
		// update page before calling this method.
		String urlString = protocol.getAlbumsByTagId(id, page, size);
		Log.d("urlString", urlString);
		JsonObjectHttpResponseListener<Video[]> mAbJsonObjectHttpResponseListener = new JsonObjectHttpResponseListener<Video[]>(
				Video[].class) {
			@Override
			public void onSuccess(int statusCode, Video[] video,
					String httpTag) {
				progress_view.setVisibility(View.GONE);
				// Only a non-null array changes the list and stops the refresh and load-more
				// indicators.
				if (video != null) {
					if (isMore) {
						int length = video.length;
						for (int i = 0; i < length; i++) {
							Video vi = video[i];
							videoList.add(vi);
						}
						movieListAdapter.setDataList(videoList);
					} else {
						videoList.clear();
						int length = video.length;
						for (int i = 0; i < length; i++) {
							Video vi = video[i];
							videoList.add(vi);
						}
						movieListAdapter.setDataList(videoList);
					}
					listView.stopLoadMore();
					listView.stopRefresh();
				}
				
			}

			@Override
			public void onError(ErrorInfo error) {
				progress_view.setVisibility(View.GONE);
				// Undoes the page++ from onLoadMore, so the next load-more asks for the same page
				// again. For example, a failed request for page 3 sets page back to 2.
				if (isMore) page--;
				listView.stopLoadMore();
				listView.stopRefresh();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				progress_view.setVisibility(View.GONE);
				if (isMore) page--;
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		};
		// 网络接口获取回来的数据标记
		mAbHttpUtil.get(urlString, mAbJsonObjectHttpResponseListener, "");
	}

	/**
	 * 初始化ListView数据
	 */
	private void initPagedHeadList() {
		if (this.movieListAdapter == null) {
			NormalMovieAlbumsListAdapter movieListAdapter = new NormalMovieAlbumsListAdapter(getActivity(),
					videoList);
			listView.setAdapter(movieListAdapter);
		} else {
			// With an adapter already present, this hands it the current videoList and reattaches
			// it to the list view.
			this.movieListAdapter.setDataList(videoList);
			listView.setAdapter(this.movieListAdapter);
		}
	}
}
