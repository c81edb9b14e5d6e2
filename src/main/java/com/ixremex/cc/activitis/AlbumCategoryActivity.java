/*
 * Lists the albums of one channel, whose id and display name arrive as intent extras under the two
 * key constants. onCreate reads the extras, wires the back button, title and pull-to-refresh list,
 * then shows loading and calls getAblumingList; pulling down calls it again. Each successful
 * response replaces albumList with the parsed albums and binds them to a new adapter. Every
 * outcome stops the refresh animation and hides the progress view. Tapping a row opens
 * AlbumDetailActivity with that album's id under "album_Id".
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.adapter.AblumListAdapter;
import com.ixremex.cc.model.Album;
import com.ixremex.cc.model.AlbumListJson;
import com.ixremex.cc.protocol.CaptionCommunityProtocol;
import com.ixremex.vego.model.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class AlbumCategoryActivity extends BaseActivity {

	ImageView titlebar_back_btn;
	TextView txt_title;
	AbPullListView abPullListView = null;
	private AbHttpUtil mAbHttpUtil = null;
	private Context mContext;
	List<Album> albumList = new ArrayList<Album>();
	/**
	 * These hold what the launching intent supplied; getStringExtra returns null for an absent
	 * key, which overwrites these defaults.
	 */
	String channleID = "";
	String channleName = "";
	public static final String KEY_ALBUM_CHANNEL_ID = "key_album_channel_id";
	public static final String KEY_ALBUM_CHANNEL_NAME = "key_album_channel_name";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		setContentView(R.layout.acticity_ablumcategory);
		
		channleID = getIntent().getStringExtra(
				KEY_ALBUM_CHANNEL_ID);
		channleName = getIntent().getStringExtra(
				KEY_ALBUM_CHANNEL_NAME);

		findViews();
		setRefreshAndLoadMore();

		showLoading();
		getAblumingList();
	}

	void findViews() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		titlebar_back_btn = (ImageView) findViewById(R.id.titlebar_back_btn);
		titlebar_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// channleName must already be read from the intent, which is why onCreate calls findViews
		// only after reading the extras.
		txt_title.setText(channleName);
		abPullListView = (AbPullListView) findViewById(R.id.listview);
		abPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 skips the pull-to-refresh header row
				Intent intent = new Intent(mContext,
						AlbumDetailActivity.class);
				intent.putExtra("album_Id",
						albumList.get(position - 1).id);
				mContext.startActivity(intent);
			}
		});

	}

	public void setRefreshAndLoadMore() {
		// 打开下拉刷新
		abPullListView.setPullRefreshEnable(true);
		// 关闭上拉加载功能
		abPullListView.setPullLoadEnable(false);

		abPullListView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				getAblumingList();
			}

			@Override
			public void onLoadMore() {
				
			}
		});
	}

	/**
	 * 获取专辑数据
	 */
	public void getAblumingList() {

		/* 请求URL */
		CaptionCommunityProtocol protocol = new CaptionCommunityProtocol();
		// The fixed arguments 1 and 40 are the same on every call, so a refresh repeats the same
		// request rather than paging onward.
		String urlString = protocol.ablumListGetUri(channleID, 1, 40);
		/* 发出GET请求. */
		mAbHttpUtil.get(urlString,
				new JsonObjectHttpResponseListener<AlbumListJson>(
						AlbumListJson.class) {
					/* 成功 */
					@Override
					public void onSuccess(int statusCode, AlbumListJson info,
							String content) {

						hideProgressView();
						abPullListView.stopRefresh();

						if (info != null) {
							albumList.clear();

							// The field now points at the response's own list. The item click
							// handler reads from this list by position, so it must be the same
							// list the adapter shows.
							albumList = info.albumList;

							AblumListAdapter adapter = new AblumListAdapter(
									mContext);
							abPullListView.setAdapter(adapter);
							adapter.setDataList(albumList);
						}
					}

					@Override
					public void onError(ErrorInfo error) {
						hideProgressView();
						abPullListView.stopRefresh();
					}

					/* 失败 */
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						hideProgressView();
						abPullListView.stopRefresh();
					}
				}, "");
	}

}
