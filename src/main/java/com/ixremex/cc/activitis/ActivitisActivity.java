/*
 * Fetches a list of events once at creation and shows each one as a banner row with an image and a
 * caption. onCreate sets up the title bar, shows the loading view and calls getEventList, whose
 * callbacks hide the progress view on every outcome. On success the response array is copied into
 * eventList and handed to a fresh ActivityListAdapter. Tapping the caption button of the first row
 * opens DiggingActivity; other rows do nothing.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.digg.DiggingActivity;
import com.ixremex.cc.model.Event;
import com.ixremex.cc.protocol.VegoVedioProtocol;
import com.ixremex.vego.model.ErrorInfo;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivitisActivity extends BaseActivity {

	ListView list_activity;
	ActivityListAdapter adpater;
	/**
	 * Screen width, read once when the activity is built. Rows use half of it as the banner
	 * height, so a 1080-pixel-wide screen gives 540-pixel-tall images.
	 */
	int w = MainApplication.systemWidth;
	AbHttpUtil mAbHttpUtil = null;
	List<Event> eventList = new ArrayList<Event>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_activitis);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);

		mAbTitleBar = getTitleBar();
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mAbTitleBar.setTitleText(R.string.new_activities);
		list_activity = (ListView) findViewById(R.id.list_activity);
		showLoading();
		getEventList();
	}

	public void getEventList() {
		/* 请求URL */
		VegoVedioProtocol protocol = new VegoVedioProtocol();
		String urlString = protocol.activityListGetUri();

		/* 发出GET请求. */
		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<Event[]>(
				Event[].class) {
			/* 成功 */
			@Override
			public void onSuccess(int statusCode, Event[] info, String content) {
				hideProgressView();
				// A null parse result leaves eventList and any adapter as they were, so an earlier
				// successful load stays on screen.
				if (info != null) {
					eventList.clear();
					for (Event event : info) {
						eventList.add(event);
					}

					// A new adapter is attached on each success; setDataList then calls
					// notifyDataSetChanged to draw the rows.
					ActivityListAdapter adapter = new ActivityListAdapter(
							ActivitisActivity.this);
					list_activity.setAdapter(adapter);
					adapter.setDataList(eventList);
				}
			}

			@Override
			public void onError(ErrorInfo error) {
				hideProgressView();
			}

			/* 失败 */
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				hideProgressView();
			}
		}, "");
	}

	class ActivityListAdapter extends BaseAdapter {
		List<Event> dataList = new ArrayList<Event>();

		private LayoutInflater mInflater;
		private Context mContext;

		public ActivityListAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// Guards against a null list, which setDataList would accept, so the list view sees
			// zero rows instead of failing.
			return dataList == null ? 0 : dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Stores the caller's list by reference, so later changes to eventList appear after the
		 * next notify.
		 */
		public void setDataList(List<Event> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}

		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			final Event element = dataList.get(position);

			// Only freshly inflated rows get their size set, and recycled rows keep those params.
			// The image and the button share one LayoutParams, full width by w/2, so both are
			// sized alike.
			if (view == null) {
				view = mInflater.inflate(R.layout.item_activity_list,
						parent, false);
				holder.viewId_activity = (Button) view
						.findViewById(R.id.viewId_activity);
				holder.imgId_activity = (ImageView) view
						.findViewById(R.id.imgId_activity);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, w / 2);
				holder.imgId_activity.setLayoutParams(lp);
				holder.viewId_activity.setLayoutParams(lp);
				view.setTag(holder);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			UrlImageViewHelper.setUrlDrawable(holder.imgId_activity,
					element.image_url, R.drawable.normal_icon_1_2);

			// A row whose explain is empty keeps whatever text its button already has; for a
			// recycled row, that is the caption of the event it showed before.
			if (!TextUtils.isEmpty(element.explain)) {
				holder.viewId_activity.setText("# " + element.explain);
			}

			holder.viewId_activity.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// position is captured through the final parameter, so only the listener on
					// row 0 navigates.
					switch (position) {
					case 0:
						intent.setClass(ActivitisActivity.this, DiggingActivity.class);
						startActivity(intent);
						break;

					default:
						break;
					}
				}
			});

			return view;
		}

		class ViewHolder {
			ImageView imgId_activity;
			Button viewId_activity;
			TextView txtId_activity;
		}
	}

}
