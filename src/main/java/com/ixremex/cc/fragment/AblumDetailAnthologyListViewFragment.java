/*
 * Shows an album's episodes, read from the arguments under Anthology.TAG, in a plain ListView and
 * plays the episode the user taps. The view is inflated once and cached, and initPagedHeadList
 * flags the first episode and binds the adapter. A tap flags only that item and picks the static
 * videoSource from the item's source field. It then calls playAnthologyYoutube on the host
 * activity, sets its video id and starts play_GiraffePlayer with the item's URL and name.
 */
package com.ixremex.cc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.http.AbHttpUtil;
import com.ixremex.cc.R;
import com.ixremex.cc.activitis.AlbumDetailAndPlayerActivity;
import com.ixremex.cc.adapter.AnthologyListAdapter;
import com.ixremex.cc.model.Anthology;

import java.util.ArrayList;
import java.util.List;

public class AblumDetailAnthologyListViewFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A cached view is returned as is, so arguments are read and the click listener set only
		// on the first call.
		if (rootView != null)
			return rootView;

		Bundle bundle = getArguments();

		anthologyList = (List<Anthology>) bundle
				.getSerializable(Anthology.TAG);

		mInflater = inflater;
		rootView = inflater.inflate(R.layout.fragment_albumdetail_anthology_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.anthology_listview);
		
		initPagedHeadList();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Every other item is cleared, so only the tapped item stays flagged as current.
				for(int i = 0; i < anthologyList.size(); i++){
					
					if(i == position){
						
						anthologyList.get(i).setCurrentPlay(true);
						
						if("1".equals(anthologyList.get(i).getVideoSource())){
							// 视频源：YouTube
							AlbumDetailAndPlayerActivity.videoSource = AlbumDetailAndPlayerActivity.VideoSource.YOUTUBE;						
						}else{
							// 普通视频源(CDN)
							AlbumDetailAndPlayerActivity.videoSource = AlbumDetailAndPlayerActivity.VideoSource.NORMAL_CDN;				
						}
						
						// The video id is set before play_GiraffePlayer is called with the
						// videoSource chosen just above.
						AlbumDetailAndPlayerActivity albumDetailAndPlayerActivity = (AlbumDetailAndPlayerActivity) getActivity(); 
						albumDetailAndPlayerActivity.playAnthologyYoutube(anthologyList.get(position));
						// 设置视频编号
						albumDetailAndPlayerActivity.setVideoId(anthologyList.get(i).getAnthologyVideoId());
						albumDetailAndPlayerActivity.play_GiraffePlayer(AlbumDetailAndPlayerActivity.videoSource, anthologyList.get(position).getVideoUrl(),anthologyList.get(position).getName());
					}
					else
						anthologyList.get(i).setCurrentPlay(false);
					
				}
				
				
				anthAdapter.setDataList(anthologyList);
			}
		});
		
		return rootView;
		
	}


	/**
	 * 填充选集数据到listview中
	 */
	private void initPagedHeadList() {

		// The first episode is highlighted by default, although nothing is played here.
		if (anthologyList != null && anthologyList.size() != 0) {
			anthologyList.get(0).setCurrentPlay(true);
		}

		anthAdapter = new AnthologyListAdapter(getActivity(), anthologyList);
		listView.setAdapter(anthAdapter);
		
	}

	private ListView listView;
	private AbHttpUtil mAbHttpUtil = null;
	private View rootView;
	private String fragmentType;
	private AnthologyListAdapter anthAdapter;
	private LayoutInflater mInflater;
	private List<Anthology> anthologyList = new ArrayList<Anthology>();

	private int indicatorColor;
	private int indicatorBgColor;
	private View headerView, footerView;
	
}
