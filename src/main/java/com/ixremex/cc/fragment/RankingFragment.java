/*
 * Shows a ranking layout whose pull list view is given the rankingAdapter field, and reads its
 * title from the arguments set by newInstance.
 */
package com.ixremex.cc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.R;
import com.ixremex.cc.adapter.RankingListAdapter;

import java.util.ArrayList;

public class RankingFragment extends Fragment {

	/** Argument key for the fragment title */
	public static final String BUNDLE_TITLE = "title";
	/**
	 * Kept when the fragment has no arguments bundle. If the bundle lacks the key, the value
	 * becomes whatever getString returns for a missing key.
	 */
	private String mTitle = "DefaultValue";
	private View rootView;
	private RankingListAdapter rankingAdapter;
	private AbPullListView rankingListView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		// The bundle is null when the fragment is built with its constructor rather than through
		// newInstance.
		if (bundle != null) {
			mTitle = bundle.getString(BUNDLE_TITLE);
		}
		rootView = inflater
				.inflate(R.layout.fragment_ranking, container, false);
		// 获取ListView对象
		rankingListView = (AbPullListView) rootView
				.findViewById(R.id.ranking_listview);
		ArrayList<Integer> listData = new ArrayList<Integer>();
		listData.add(R.drawable.normal_icon_1_2);
		listData.add(R.drawable.normal_icon_1_2);
		listData.add(R.drawable.normal_icon_1_2);
		listData.add(R.drawable.normal_icon_1_2);
		listData.add(R.drawable.normal_icon_1_2);
		listData.add(R.drawable.normal_icon_1_2);
		rankingListView.setAdapter(rankingAdapter);

		return rootView;
	}

	/**
	 * The title goes into the arguments bundle rather than a field, because Android restores a
	 * fragment's arguments when it recreates the fragment.
	 */
	public static RankingFragment newInstance(String title) {
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_TITLE, title);
		RankingFragment fragment = new RankingFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

}
