/*
 * Shows a ranking list fetched from the server. onCreate sets up the title bar so its logo closes
 * the screen, finds the pull list view, starts the request in getRankingList and then calls
 * showLoading. The request's success, error and failure callbacks all call hideProgressView. On
 * success, the Ranking[] parsed from the JSON reply replaces the contents of rankingList, and a
 * new adapter bound to that list is attached to the list view.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.adapter.RankingListAdapter;
import com.ixremex.cc.model.Ranking;
import com.ixremex.cc.protocol.VegoVedioProtocol;
import com.ixremex.vego.model.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseActivity {
	private Context mContext;

	private RankingListAdapter rankingAdapter;

	private AbPullListView rankingListView = null;
	private AbHttpUtil mAbHttpUtil = null;

	/**
	 * The same list object is handed to each adapter, so it is cleared before refilling; a
	 * repeated call replaces entries instead of appending duplicates.
	 */
	List<Ranking> rankingList = new ArrayList<Ranking>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		setAbContentView(R.layout.acticity_ranking);
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					finish();
			}
		});
		mAbTitleBar.setTitleText("排名");
		rankingListView = (AbPullListView) findViewById(R.id.ranking_listview);
		getRankingList();
		showLoading();
	}

	public void getRankingList() {
		VegoVedioProtocol protocol = new VegoVedioProtocol();
		String urlString = protocol.rankingListGetUri();
		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<Ranking[]>(
				Ranking[].class) {

			@Override
			public void onSuccess(int statusCode,
					Ranking[] rankingArray,
					String httpTag) {
				hideProgressView();

				// A null array leaves the previous list and any adapter already on screen
				// untouched; only the progress view is hidden.
				if (rankingArray != null) {
					rankingList.clear();
					for (Ranking ranking : rankingArray) {
						rankingList.add(ranking);
					}
					// A new adapter is built on each successful reply; it receives rankingList
					// itself as its data list.
					RankingListAdapter adapter = new RankingListAdapter(
							mContext);
					rankingListView.setAdapter(adapter);
					adapter.setDataList(rankingList);
				}

			}

			@Override
			public void onError(ErrorInfo error) {
				hideProgressView();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				hideProgressView();
			}

		}, "");
	}
}
