/*
 * Shows a two-column grid of albums for one category, showing cached data first. On the first
 * creation it reads type_id and type_NAME from the arguments, sets up the grid and shows any
 * videos cached by VideoInsideDao for that category. It then always asks the server for page 1 of
 * 10; that response replaces the list, rewrites the category's cache and sets page to 2. Pulling
 * down repeats the first-page fetch, and pulling up calls the paged overload, which appends
 * results and advances page. videoList, page and movieListAdapter are shared by both fetch paths
 * and the click handler.
 */
package com.ixremex.cc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.activitis.AlbumDetailAndPlayerActivity;
import com.ixremex.cc.activitis.TopicVideoDetailListActivity;
import com.ixremex.cc.adapter.NormalMovieAlbumsListAdapter;
import com.ixremex.cc.dao.VideoInsideDao;
import com.ixremex.cc.model.Video;
import com.ixremex.cc.protocol.HomeAlbumsByTypeProcotol;
import com.ixremex.cc.widget.pulltorefresh.PullToRefreshLayout;
import com.ixremex.vego.model.ErrorInfo;
import com.ixremex.vego.utils.Dip2pxUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NormalAlbumsFragment extends Fragment {
	private List<Video> videoList;
	private View rootView;
	GridView mGridView;
	NormalMovieAlbumsListAdapter movieListAdapter;
	LinearLayout progress_view;
	PullToRefreshLayout ptr;
	VideoInsideDao videoDao;

	private AbHttpUtil mAbHttpUtil = null;

	/**
	 * The next page for load-more: it starts at 1, becomes 2 once cached or fresh first-page data
	 * is shown, and grows by one for each non-empty load-more response.
	 */
	private int page = 1;
	private int size = 10;
	/**
	 * Used both as the server tag id and as the channel name under which rows are cached.
	 */
	String typeId = "";
	String typeName = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the view is requested again the existing one is returned, so setup and the network
		// fetch run only on the first call for this instance.
		if (rootView != null) {
			return rootView;
		}
		videoDao = new VideoInsideDao(getActivity());
		/*# create variables */
		Bundle data = getArguments();
		// The arguments are required here; there is no null check as in the other fragments.
		typeId = data.getString("type_id");
		typeName = data.getString("type_NAME");
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setDebug(true);
		rootView = inflater.inflate(R.layout.fragment_movie_albums, container, false);
		
		/*# init views */
		progress_view = (LinearLayout) rootView.findViewById(R.id.progress_view);
		progress_view.setVisibility(View.VISIBLE);
		ptr = ((PullToRefreshLayout) rootView.findViewById(R.id.refresh_view));
		ptr.setOnPullListener(new MyPullListener());
		mGridView = (GridView) ptr.getPullableView();
		mGridView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		// Half the screen width per column, together with two columns and STRETCH_COLUMN_WIDTH,
		// lets the columns fill the row.
		mGridView.setColumnWidth(MainApplication.systemWidth/2);
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setHorizontalSpacing(Dip2pxUtil.dip2px(getActivity(), 10));
		mGridView.setNumColumns(2);
		// Left and right padding is 10dp converted to pixels for the current density, while top
		// and bottom are 5 raw pixels.
		mGridView.setPadding(Dip2pxUtil.dip2px(getActivity(), 10),5, Dip2pxUtil.dip2px(getActivity(), 10),5 );
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setVerticalSpacing(5);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				
				// Ignores taps before data exists or beyond the list, e.g. position 3 with 3 items
				// returns.
				if(videoList==null||videoList.size()<position+1)return;
				if(videoList!=null){
					int type = videoList.get(position).getType();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("name", videoList.get(position).explain);
					// Each tap logs an analytics event carrying the item's explain text as "name"
					// before navigating.
					MobclickAgent.onEvent(getActivity(), "专辑", params);
					switch (type) {
					case 2:
						Intent intent_detail = new Intent(getActivity(),
								TopicVideoDetailListActivity.class);

						intent_detail
								.putExtra(TopicVideoDetailListActivity.TOPIC_TITLE, videoList.get(position).title);
						intent_detail
								.putExtra(TopicVideoDetailListActivity.TOPIC_ID, videoList.get(position).albumId);

						startActivity(intent_detail);
						break;
					case 0:
			        	Intent intent = new Intent(getActivity(),AlbumDetailAndPlayerActivity.class);
			        	intent.putExtra("url", videoList.get(position).videoUrl);
			        	intent.putExtra("type", type);
			        	intent.putExtra("album_Id", videoList.get(position).albumId);
						startActivity(intent);
						break;

					default:
						break;
					}
				}
			
				
				
			}
		});
		
		
		initPagedHeadList();

		// These cached rows were stored under typeId by the last successful first-page fetch.
		videoList = videoDao.queryDataByChannelName(typeId);
		
		
		if(videoList!=null&&videoList.size()!=0){
			progress_view.setVisibility(View.GONE);
			movieListAdapter = new NormalMovieAlbumsListAdapter(getActivity(), videoList);
			mGridView.setAdapter(movieListAdapter);
			// Cached rows stand in for page 1, so the refresh is finished with code 0 and page
			// moves to 2, letting load-more continue after them.
			ptr.refreshFinish(0);
			page++;
		}
		
		// Runs even when cached rows were shown, so the grid and the cache are replaced by server
		// data.
		getMovieList(typeId);

		return rootView;
	}

	/**
	 * Called by MyPullListener with the current page and size; videoList must already be non-null
	 * because results are appended to it.
	 */
	public void getMovieList(String id,int p,int s) {
		HomeAlbumsByTypeProcotol protocol = new HomeAlbumsByTypeProcotol();
		String urlString =  protocol.getAlbumsByTagId(id,p,s);
		mAbHttpUtil.get(urlString,
				new JsonObjectHttpResponseListener<Video[]>(Video[].class) {
					@Override
					public void onSuccess(int statusCode, Video[] videos,
							String httpTag) {
						if (videos != null) {
							
							for (Video v : videos) {
								videoList.add(v);
							}
							// page advances only on a non-empty response, so an empty last page
							// leaves it unchanged and the next pull asks for the same page again.
							if(videos!=null&&videos.length!=0){
								page ++;
							}
							// The adapter exists only after the cache path or a first-page success
							// has created it.
							if(movieListAdapter!=null){
								movieListAdapter.setDataList(videoList);
							}
							// Code 0 is passed on success and 1 on error or failure, the same
							// codes refreshFinish receives.
							ptr.loadmoreFinish(0);
						}
					}
					@Override
					public void onError(ErrorInfo error) {
						
						ptr.loadmoreFinish(1);
					}
					@Override
					public void onFailure(int statusCode, String content,Throwable error) {
						
						ptr.loadmoreFinish(1);
					}
				}
				,"");

	}

	public void getMovieList(String id) {
		HomeAlbumsByTypeProcotol protocol = new HomeAlbumsByTypeProcotol();
		// Always asks for page 1 with 10 items, independent of the page and size fields.
		String urlString =  protocol.getAlbumsByTagId(id,1,10);
		mAbHttpUtil.get(urlString,
				new JsonObjectHttpResponseListener<Video[]>(Video[].class) {
					@Override
					public void onSuccess(int statusCode, Video[] videos,
							String httpTag) {
						// The spinner is hidden on every outcome, including an empty body.
						progress_view.setVisibility(View.GONE);
						if (videos != null) {
							List<Video> videoArr = new ArrayList<Video>();
							for (Video v : videos) {
								// Tagging each video with typeId lets queryDataByChannelName find
								// and delDataByChannel remove these rows later.
								v.setChannelName(typeId);
								videoArr.add(v);
							}
							page = 2;
							videoList = videoArr;
							// Deleting before saving keeps only the latest first page per category
							// in the cache, with no duplicates from earlier fetches.
							videoDao.delDataByChannel(typeId);
							videoDao.saveDataListAll(videoList);
							// A new adapter replaces the old one, dropping any pages appended by
							// earlier load-more calls.
							movieListAdapter = new NormalMovieAlbumsListAdapter(mGridView.getContext(), videoArr);
							mGridView.setAdapter(movieListAdapter);
							ptr.refreshFinish(0);
						}
					}
					@Override
					public void onError(ErrorInfo error) {
						
						ptr.refreshFinish(1);
						progress_view.setVisibility(View.GONE);
					}
					@Override
					public void onFailure(int statusCode, String content,Throwable error) {
						
						ptr.refreshFinish(1);
						progress_view.setVisibility(View.GONE);
					}
				}
				,"");

	}

	private void initPagedHeadList() {
		if(movieListAdapter == null){
			NormalMovieAlbumsListAdapter movieListAdapter = new NormalMovieAlbumsListAdapter(getActivity(), videoList);
			mGridView.setAdapter(movieListAdapter);
		}else{
			movieListAdapter.setDataList(videoList);
			mGridView.setAdapter(movieListAdapter);
		}
	}
	
	/**
	 * Pull-down fetches the first page and replaces the list; pull-up fetches the current page and
	 * appends it.
	 */
	class MyPullListener implements PullToRefreshLayout.OnPullListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			
			getMovieList(typeId);
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			
			getMovieList(typeId,page,size);
		}
	}

}
