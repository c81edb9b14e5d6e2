/*
 * Lists the user's notices and opens the tapped one in a web view. onCreate sets up the title bar,
 * whose logo closes the screen, attaches an adapter and requests the notices once. On success the
 * reply's array is copied into noticeList and a new adapter is attached to show that list. The
 * inner adapter shows each notice's title, explanation and time, and item clicks read the same
 * noticeList by position, so rows and taps stay aligned.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.model.Notice;
import com.ixremex.cc.protocol.VegoVedioProtocol;
import com.ixremex.vego.model.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity{
	NotificationListAdapter adatper;
	ListView list_notification;
	private AbHttpUtil mAbHttpUtil = null;
	List<Notice> noticeList = new ArrayList<Notice>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		setAbContentView(R.layout.activity_notification);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAbTitleBar.setTitleText(R.string.notification);
		adatper = new NotificationListAdapter(this);
		list_notification = ((ListView)(findViewById(R.id.list_notification)));
		list_notification.setAdapter(adatper);
		list_notification.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The row's notice gives the page its title and address.
				Intent i = new Intent();
				i.setClass(NotificationActivity.this, WebViewActivity.class);
				// Position indexes noticeList directly, since the adapter shows that same list
				// with no offset.
				i.putExtra("name", noticeList.get(position).title);
				i.putExtra("url", noticeList.get(position).url);
				startActivity(i);
			}
			
			
		});
		showLoading();
		getNoticeList();
	}
	
	
	public void getNoticeList(){
		VegoVedioProtocol protocol = new VegoVedioProtocol();
		String url = protocol.myNoticeGetUri();
		mAbHttpUtil.get(url, new JsonObjectHttpResponseListener<Notice[]>(Notice[].class){
			@Override
			public void onSuccess(int statusCode, Notice[] responseData,
					String url) {
				hideProgressView();
				if (responseData != null) {
					noticeList.clear();
					for (Notice n : responseData) {
						noticeList.add(n);
					}
					// A new adapter is attached on every success. This local variable shadows the
					// field, so the field keeps the empty adapter created in onCreate.
					NotificationListAdapter adatper = new NotificationListAdapter(NotificationActivity.this);
					list_notification.setAdapter(adatper);
					// setDataList stores the reference to noticeList, so the adapter and the click
					// handler read the same list object.
					adatper.setDataList(noticeList);
				}
				
			}

			@Override
			public void onError(ErrorInfo error) {
				hideProgressView();
				// Errors reported by the server show their own message; transport failures below
				// show a fixed network error text.
				Toast.makeText(NotificationActivity.this, error.errormsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				hideProgressView();
				Toast.makeText(NotificationActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}, "");
	}
	

	/**
	 * Binds notices to rows of item_notification, caching the row's text views in a ViewHolder set
	 * as the row's tag.
	 */
	class NotificationListAdapter extends BaseAdapter {

		List<Notice> dataList = new ArrayList<Notice>();
		private LayoutInflater mInflater;
		private Context mContext;

		public NotificationListAdapter(Context context) {
			super();
			mContext = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// A null list, which setDataList accepts, counts as zero rows instead of throwing.
			return dataList == null ? 0 : dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			// The row position doubles as the item id; no stable ids come from the notices.
			return position;
		}

		public List<Notice> getDataList() {
			return dataList;
		}

		public void setDataList(List<Notice> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			Notice element = dataList.get(position);
			// This new holder is only used for a freshly inflated row; a recycled row swaps it for
			// the holder stored in its tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_notification, parent, false);
				holder.txtId_title = (TextView) convertView
						.findViewById(R.id.txtId_titile);
				holder.txtId_content = (TextView) convertView
						.findViewById(R.id.txtId_content);
				holder.txtId_time = (TextView) convertView
						.findViewById(R.id.txtId_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// An empty field empties its text view, so a recycled row keeps nothing of the
			// previous notice.
			if(!TextUtils.isEmpty(element.title)){
				holder.txtId_title.setText(element.title);
			}else{
				holder.txtId_title.setText("");
			}
			if(!TextUtils.isEmpty(element.explain)){
				holder.txtId_content.setText(element.explain);
			}else{
				holder.txtId_content.setText("");
			}
			if(!TextUtils.isEmpty(element.time)){
				holder.txtId_time.setText(element.time);
			}else{
				holder.txtId_time.setText("");
			}
			
			return convertView;
		}

		/**
		 * Filled once per inflated row and reused whenever that row is recycled.
		 */
		class ViewHolder {
			TextView txtId_title;
			ImageView imageId_head;
			TextView txtId_content;
			TextView txtId_time;
			

		}

	}
	
}
