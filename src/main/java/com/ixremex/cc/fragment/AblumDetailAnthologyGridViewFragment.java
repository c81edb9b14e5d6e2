/*
 * Shows an album's episodes, read from the arguments under Anthology.TAG, in a pull grid with
 * refresh and load-more turned off, and plays the episode the user taps. The view is inflated once
 * and cached in rootView. initPagedHeadList marks the first episode as current and binds the
 * adapter. A tap marks only that item current and sets the activity's static videoSource from the
 * item's source field. It then asks the host AlbumDetailAndPlayerActivity to play the item and
 * gives the list back to the adapter.
 */
package com.ixremex.cc.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ab.http.AbHttpUtil;
import com.ab.view.pullview.AbPullGridView;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.activitis.AlbumDetailAndPlayerActivity;
import com.ixremex.cc.adapter.AnthologyAdapter;
import com.ixremex.cc.model.Anthology;
import com.ixremex.vego.utils.Dip2pxUtil;

import java.util.ArrayList;
import java.util.List;

public class AblumDetailAnthologyGridViewFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A cached view is returned as is, so arguments are read and listeners set only on the
		// first call.
		if (rootView != null)
			return rootView;

		// The fragment must be created with arguments; without them bundle is null.
		Bundle bundle = getArguments();

		anthologyList = (List<Anthology>) bundle
				.getSerializable(Anthology.TAG);

		mInflater = inflater;
		rootView = inflater.inflate(R.layout.fragment_albumdetail_anthology_grid, container, false);
		mGridView = (AbPullGridView) rootView.findViewById(R.id.anthology_gridview);
		
		mGridView.getGridView().setCacheColorHint(getResources().getColor(android.R.color.transparent));
		// If dip2px turns 80dp into 240px on a 1080px screen, each column is (1080 - 240) / 7 =
		// 120px; only five columns are set below, and STRETCH_SPACING puts the unused width into
		// the gaps between them.
		mGridView.getGridView().setColumnWidth((((MainApplication.systemWidth - Dip2pxUtil.dip2px(getActivity(), 80.0F ))/7)));
		mGridView.getGridView().setGravity(Gravity.CENTER);
		mGridView.getGridView().setDrawSelectorOnTop(true);	
		mGridView.getGridView().setHorizontalSpacing(Dip2pxUtil.dip2px(getActivity(), 10.0F ));

		mGridView.getGridView().setNumColumns(5);
		// Left and right padding are 10dp, while top and bottom are 5 raw pixels.
		mGridView.getGridView().setPadding(Dip2pxUtil.dip2px(getActivity(), 10.0F ), 5, Dip2pxUtil.dip2px(getActivity(), 10.0F ), 5);
		
		mGridView.getGridView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.getGridView().setStretchMode(GridView.STRETCH_SPACING);
		mGridView.getGridView().setVerticalSpacing(5);
		initPagedHeadList();
		
		mGridView.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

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
						
						((AlbumDetailAndPlayerActivity) getActivity()).playAnthologyYoutube(anthologyList.get(position));
						
					}
					else
						anthologyList.get(i).setCurrentPlay(false);
					
				}
				
				
				// Passes the list back so the adapter redraws with the new current flags.
				anthAdapter.setDataList(anthologyList);
			}
		});
		
		return rootView;
		
	}

	/**
	 * 填充选集数据到gridview中
	 */
	private void initPagedHeadList() {

		// The first episode is highlighted by default, although nothing is played here; a null or
		// empty list leaves no item current.
		if (anthologyList != null && anthologyList.size() != 0) {
			anthologyList.get(0).setCurrentPlay(true);
		}

		anthAdapter = new AnthologyAdapter(getActivity(), anthologyList);
		mGridView.setAdapter(anthAdapter);
		mGridView.setPullRefreshEnable(false);
		mGridView.setPullLoadEnable(false);
		
	}	
    
	private AbPullGridView mGridView;
	private AbHttpUtil mAbHttpUtil = null;
	
	private View rootView;
	private String fragmentType;
	private AnthologyAdapter anthAdapter;
	private LayoutInflater mInflater;
	private List<Anthology> anthologyList = new ArrayList<Anthology>();

	private int indicatorColor;
	private int indicatorBgColor;
	private View headerView, footerView;
	
}
