/*
 * Shows a results screen whose list holds 18 fixed rows with no data behind them; the nested
 * adapter inflates each row from item_searchresult, and tapping a row's play area shows a toast
 * with that row's position. The title bar logo closes the activity.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;

public class SearchResultActivity extends BaseActivity {

	ListView list_searchresult;
	SearchResultListAdapter adatper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_searchresult);

		mAbTitleBar = getTitleBar();
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SearchResultActivity.this.finish();
			}
		});
		mAbTitleBar.setTitleText("搜索结果");

		// This binds the nested SearchResultListAdapter declared below, not
		// com.ixremex.cc.adapter.SearchResultListAdapter, which SearchActivity uses.
		adatper = new SearchResultListAdapter(this);
		list_searchresult = (ListView) findViewById(R.id.list_searchresult);
		list_searchresult.setAdapter(adatper);
	}

	class SearchResultListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		int imageW = 160;
		int imageH = 160;

		public SearchResultListAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageW = AbViewUtil.dip2px(mContext, 75);
			imageH = AbViewUtil.dip2px(mContext, 75);
		}

		public int getCount() {
			// Always reports 18 rows, whatever the data; getItem returns 0 for every position.
			return 18;
		}

		public Object getItem(int position) {
			return 0;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_searchresult,
						parent, false);

				holder.lay_go_on_play = (LinearLayout) convertView.findViewById(R.id.lay_go_on_play);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Rebound on each bind so a recycled row reports its current position; tapping the
			// fourth row shows 3.
			holder.lay_go_on_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, "立即播放" + position,
							Toast.LENGTH_SHORT).show();
					
				}
			});
			

			return convertView;
		}

		class ViewHolder {
			LinearLayout lay_go_on_play;
		}
	}

}
