/*
 * Displays a pull-to-refresh list of topics fetched page by page over HTTP, and each row opens
 * TopicVideoDetailListActivity for its topic. onCreate wires the title bar and the list, then
 * loads the first page. The no-argument getSubjectList replaces the contents of subjectList and
 * builds a fresh adapter, while getSubjectList(page, size) appends the next page. The activity and
 * the adapter share the one subjectList instance, and the page field tracks the last page asked
 * for: a refresh resets it and load-more moves it on.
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
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.model.Subject;
import com.ixremex.cc.protocol.VegoVedioProtocol;
import com.ixremex.cc.widget.pulltorefresh.PullToRefreshLayout;
import com.ixremex.vego.model.ErrorInfo;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

public class TopicVideoActivity extends BaseActivity{
	private Context mContext;
	ImageView titlebar_back_btn;
	TextView txt_title;
	ListView list_topic;
	
	private PullToRefreshLayout ptrl;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Screen width taken from MainApplication when the activity is constructed; each row's image
	 * and button are w/3 tall, so a width of 1080 gives rows 360 tall.
	 */
	private int w = MainApplication.systemWidth;
	/**
	 * Last page requested: 1 after a refresh, and raised by onLoadMore before each next-page
	 * request.
	 */
	private int page = 1;
	private int size = 10;
	TopicvideoListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_topicvideo);
		mContext = this;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("专题视频");
		titlebar_back_btn =  (ImageView) findViewById(R.id.titlebar_back_btn);
		titlebar_back_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}});
		
		
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnPullListener(new MyPullListener());
		list_topic = (ListView)ptrl.getPullableView();
		list_topic.setDividerHeight(1);
		// The loading view stays up until a reply callback calls hideProgressView.
		showLoading();
		getSubjectList();
		
	}
	/**
	 * 第一页的数据
	 */
	public void getSubjectList() {
		// Asks for page 1 with 10 items directly, not from the page and size fields.
		String urlString = new VegoVedioProtocol().subjectListGetUri(1,10);
		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<Subject[]>(Subject[].class) {

			@Override
			public void onSuccess(int statusCode, Subject[] t, String httpTag)
			{
				hideProgressView();
				// A null reply leaves the list and the adapter as they were.
				if (t != null)
				{
					// Clearing first makes a refresh replace the list rather than add to it.
					subjectList.clear();
					for(Subject s: t)
					{
						subjectList.add(s);
					}
					
					// A new adapter is made on each first-page load; onLoadMore takes a non-null
					// adapter as the sign that a first page has arrived.
					adapter  = new TopicvideoListAdapter(mContext);
					list_topic.setAdapter(adapter);
					adapter.setDataList(subjectList);
					// Closes the pull layout's indicator with 0 here, while the error callbacks
					// pass 1.
					ptrl.loadmoreFinish(0);
				}
			}

			@Override
			public void onError(ErrorInfo ret)
			{
				hideProgressView();
				ptrl.loadmoreFinish(1);
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error)
			{
				hideProgressView();
				ptrl.loadmoreFinish(1);
			}
		}, "");
	}
	/**
	 * Appends the next page to subjectList. It relies on adapter already being set by a first-page
	 * load, so onLoadMore calls it only after one has succeeded.
	 */
	public void getSubjectList(int page,int size) {
		VegoVedioProtocol protocol = new VegoVedioProtocol();
		String urlString = protocol.subjectListGetUri(page, size);
		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<Subject[]>(Subject[].class) {

			@Override
			public void onSuccess(int statusCode, Subject[] t, String httpTag)
			{
				hideProgressView();
				if (t != null)
				{
					for(Subject s: t)
					{
						subjectList.add(s);
					}
					// Passes the same list again, which re-points the adapter at subjectList and
					// triggers notifyDataSetChanged so the appended rows show.
					adapter.setDataList(subjectList);
					ptrl.loadmoreFinish(0);
				}
			}

			@Override
			public void onError(ErrorInfo ret)
			{
				hideProgressView();
				// Here page is the callback's captured parameter, so a failed request for page 3
				// sets the counter to 2, and the next pull asks for page 3 again.
				TopicVideoActivity.this.page = page - 1;
				ptrl.loadmoreFinish(1);
				Toast.makeText(TopicVideoActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error)
			{
				hideProgressView();
				TopicVideoActivity.this.page = page - 1;
				ptrl.loadmoreFinish(1);
				Toast.makeText(TopicVideoActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
			}
		}, "");
	}
	
	class MyPullListener implements PullToRefreshLayout.OnPullListener
	{
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
		{
			page = 1;
			getSubjectList();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
		{
			// Until a first page has come there is nothing to add to, so the pull loads it.
			if (adapter == null) {
				getSubjectList();
				return;
			}
			// The page counter moves forward before the request and back if it fails, so the next
			// pull asks for the same page again.
			page++;
			getSubjectList(page,size);
		}
	}
	
	/**
	 * Owned by the activity and handed to the adapter, which then reads this same instance as its
	 * dataList.
	 */
	List<Subject> subjectList = new ArrayList<Subject>();
	class TopicvideoListAdapter extends BaseAdapter
	{

		/**
		 * Holds an empty list of its own until setDataList replaces it with subjectList.
		 */
		List<Subject> dataList = new ArrayList<Subject>();
		LayoutInflater inflater = null;
		private Context mContext;
		private LayoutInflater mInflater;
		// Gets the context so it can be used later
		public TopicvideoListAdapter(Context context)
		{
			mContext = context;
			// Creates the layout inflater (used by the list item layout)
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return (dataList == null ? 0 : dataList.size());
		}

		@Override
		public Object getItem(int position)
		{
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position)
		{

			return position;
		}
		public List<Subject> getDataList()
		{
			return dataList;
		}

		public void setDataList(List<Subject> dataList)
		{
			this.dataList = dataList;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A fresh holder is made on each call, but for a recycled row it is replaced by the
			// one stored in the row's tag.
			ViewHolder holder = new ViewHolder();
			final Subject element = dataList.get(position);
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_topicvideo_list, parent, false);
				holder.viewId_topic = (Button) convertView.findViewById(R.id.viewId_topic);
				holder.imgId_topic = (ImageView) convertView.findViewById(R.id.imgId_topic);
				// One params object gives both the image and the button full width and a height of
				// w/3, so the two take the same box.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,w/3);
				holder.imgId_topic.setLayoutParams(lp);
				holder.viewId_topic.setLayoutParams(lp);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Image and title are set only when non-empty; the normal_icon_1_3 drawable is shown
			// while the URL loads.
			if(!TextUtils.isEmpty(element.image_url))
			UrlImageViewHelper.setUrlDrawable(holder.imgId_topic, element.image_url,R.drawable.normal_icon_1_3);
			if(!TextUtils.isEmpty(element.title))
			holder.viewId_topic.setText("# "+element.title);

			// The listener is set on every bind so that it captures this position's element, not
			// the one a recycled row showed before.
			holder.viewId_topic.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(TopicVideoActivity.this, TopicVideoDetailListActivity.class);
					// Passes the topic id and title under the keys the detail activity reads in
					// its onCreate.
					intent.putExtra(TopicVideoDetailListActivity.TOPIC_ID, element.topic_id);
					intent.putExtra(TopicVideoDetailListActivity.TOPIC_TITLE, element.title);
					startActivity(intent);
				}});
			return convertView;
		}

		class ViewHolder
		{
			Button viewId_topic;
			ImageView imgId_topic;
		}
	}
}
