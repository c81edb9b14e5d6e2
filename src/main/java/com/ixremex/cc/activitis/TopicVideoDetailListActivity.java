/*
 * Shows the videos of one topic in a two-column pull-to-refresh grid, fetched page by page over
 * HTTP. onCreate reads the topic id and title from the intent extras and sets the title; when an
 * id is present it also requests page 1. One request method serves both kinds of pull: the
 * listener sets refreshState before each call, and the success callback reads it to either replace
 * videoList or add to it. videoList is shared with the grid adapter, and tapping a cell opens
 * AlbumDetailAndPlayerActivity with that video's URL, type and album id.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.adapter.NormalTopicListAdapter;
import com.ixremex.cc.model.Video;
import com.ixremex.cc.protocol.VegoVedioProtocol;
import com.ixremex.cc.widget.pulltorefresh.PullToRefreshLayout;
import com.ixremex.vego.model.ErrorInfo;
import com.ixremex.vego.utils.Dip2pxUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicVideoDetailListActivity extends BaseActivity {
	
	Context mContext;
	PullToRefreshLayout ptr;
	GridView movie_gridview;
	NormalTopicListAdapter movieListAdapter;
	
	private AbHttpUtil mAbHttpUtil = null;
	private int w = MainApplication.systemWidth;
	
	private List<Video> videoList = new ArrayList<Video>();
	public String topic_id = "";
	private int page = 1;
	private int size = 10;

	/**
	 * Starts as REFRESH, so the reply to the request from onCreate replaces the empty list and
	 * closes the refresh indicator.
	 */
	private RefreshState refreshState = RefreshState.REFRESH;
	private enum RefreshState{
		REFRESH,
		LOADMORE
	};
	
	/**
	 * Intent extra keys, which TopicVideoActivity fills when a topic row is tapped.
	 */
	public static String TOPIC_ID = "Topic_id";
	public static String TOPIC_TITLE = "Topic_title";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.acticity_topicdetailvideolist);
		mContext = this;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		findView();
		// When the topic id is missing or empty, no request is sent and the grid stays empty.
		topic_id = getIntent().getStringExtra(TOPIC_ID);
		if(!TextUtils.isEmpty(topic_id))
		{
			subjectDetailListGetUri(topic_id,page,size);
			showLoading();
		}
		String topic_name =  getIntent().getStringExtra(TOPIC_TITLE);
		if(!TextUtils.isEmpty(topic_name))
		{
			mAbTitleBar.setTitleText(topic_name);
		}
	}
	public void findView() {
		ptr = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptr.setOnPullListener(new MyPullListener());
		movie_gridview = (GridView) ptr.getPullableView();
		movie_gridview.setCacheColorHint(getResources().getColor(android.R.color.transparent));

		// Fixed at two columns; STRETCH_COLUMN_WIDTH lets them share the width that is left after
		// padding and spacing.
		movie_gridview.setColumnWidth(MainApplication.systemWidth/2);
		movie_gridview.setGravity(Gravity.CENTER);
		movie_gridview.setHorizontalSpacing(Dip2pxUtil.dip2px(mContext, 10));
		movie_gridview.setNumColumns(2);
		movie_gridview.setPadding(Dip2pxUtil.dip2px(mContext, 10),5,Dip2pxUtil.dip2px(mContext, 10),5);
		movie_gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		movie_gridview.setVerticalSpacing(5);

		movie_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				// position indexes videoList directly, the same list the adapter shows.
				intent.putExtra("url", videoList.get(position).videoUrl);
				intent.putExtra("type", videoList.get(position).type);
				intent.putExtra("album_Id", videoList.get(position).albumId);
				intent.setClass(TopicVideoDetailListActivity.this, AlbumDetailAndPlayerActivity.class);
				startActivity(intent);
			}});
		
		// The adapter gets the videoList reference; each reply hands it over again through
		// setDataList, which tells the grid.
		movieListAdapter = new NormalTopicListAdapter(this,videoList);
		movie_gridview.setAdapter(movieListAdapter);
	}
	
	public void subjectDetailListGetUri(String topic_id,int page,int size) {
		VegoVedioProtocol protocol = new VegoVedioProtocol();
		String urlString = protocol.subjectDetailListGetUri(topic_id, page, size);
		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<Video[]>(Video[].class) {

			@Override
			public void onSuccess(int statusCode, Video[] data, String httpTag)
			{
				hideProgressView();
				if (data != null)
				{
					// REFRESH clears and refills the list, while LOADMORE appends, so 10 items
					// from page 2 after 10 from page 1 leave 20 in the grid.
					if(refreshState == RefreshState.REFRESH)
					{
						videoList.clear();
						for(Video v : data)
						{
							videoList.add(v);
						}
						movieListAdapter.setDataList(videoList);
						ptr.refreshFinish(0);
					}
					else if(refreshState == RefreshState.LOADMORE)
					{
						for(Video v: data)
						{
							videoList.add(v);
						}
						movieListAdapter.setDataList(videoList);
						ptr.loadmoreFinish(0);
					}
				}
			}

			@Override
			public void onError(ErrorInfo ret)
			{
				hideProgressView();
				// The state is not tracked on error, so both the load-more and refresh indicators
				// are closed; a failed load-more gives its page back.
				if (refreshState == RefreshState.LOADMORE) TopicVideoDetailListActivity.this.page = page - 1;
				ptr.loadmoreFinish(0);
				ptr.refreshFinish(0);
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error)
			{
				hideProgressView();
				if (refreshState == RefreshState.LOADMORE) TopicVideoDetailListActivity.this.page = page - 1;
				ptr.loadmoreFinish(0);
				ptr.refreshFinish(0);
			}
		}, "");
	}
	class MyPullListener implements PullToRefreshLayout.OnPullListener
	{
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
		{
			page = 1;
			// A refresh also resets size to 10 and sets the state so that the reply replaces the
			// list.
			size = 10;
			refreshState = RefreshState.REFRESH;
			subjectDetailListGetUri(topic_id, page, size);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
		{
			// The page counter moves forward before the request and back if the request fails.
			page++;
			refreshState = RefreshState.LOADMORE;
			subjectDetailListGetUri(topic_id, page, size);
		}
	}
}
