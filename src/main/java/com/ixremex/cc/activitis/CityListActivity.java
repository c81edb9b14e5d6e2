/*
 * Shows a city list handed in by the caller and stores the tapped city in two static fields before
 * closing. The list arrives as a Serializable extra under PARAM_CITY_LIST and is bound directly to
 * a CityListAdapter. Both pull gestures are off, so nothing is fetched here.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.adapter.CityListAdapter;
import com.ixremex.cc.model.City;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity {

	LinearLayout layout_all;
	TextView txt_title;
	TextView txt_location;
	CityListAdapter cityListAdapter;
	AbPullListView abPullListView = null;
	private AbHttpUtil mAbHttpUtil = null;
	private Context mContext;
	List<City> cityList = new ArrayList<City>();
	public static final String PARAM_CITY_LIST = "CityCategoryList";

	/**
	 * Default city name and id, used until a city is tapped. Because these are public statics, a
	 * selection lasts for the life of the process, not just this activity.
	 */
	public static String CURRENT_CITY = "纽约";
	public static String CURRENT_CITY_ID = "2395";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		setContentView(R.layout.acticity_citylist);

		findViews();
		// The launching intent must carry this extra as a List of City; getExtras returns null
		// when the intent has no extras at all.
		cityList = (List<City>) this.getIntent().getExtras().getSerializable(PARAM_CITY_LIST);
		setRefreshAndLoadMore();

		// The adapter is created after cityList is read, so it receives the passed list rather
		// than the empty initial one.
		cityListAdapter = new CityListAdapter(this);
		cityListAdapter.setDataList(cityList);
		abPullListView.setAdapter(cityListAdapter);
		
	}

	void findViews() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("全部城市");

		abPullListView = (AbPullListView) findViewById(R.id.listview);
		abPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 skips the list header row
				CURRENT_CITY = cityList.get(position - 1).name;
				CURRENT_CITY_ID = cityList.get(position - 1).id;
				CityListActivity.this.finish();
			}
		});

	}

	public void setRefreshAndLoadMore() {

		// 关闭下拉刷新
		abPullListView.setPullRefreshEnable(false);
		// 关闭上拉加载功能
		abPullListView.setPullLoadEnable(false);

		abPullListView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

}
