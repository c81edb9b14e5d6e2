/*
 * Lists the user's play records from the server and lets them be opened or deleted in bulk.
 * onCreate wires the back, edit, select-all and delete controls and then calls getRecordList.
 * getRecordList refills recordList, builds a new RecordListAdapter that shares that same list and
 * resets edit mode. Edit mode is held both in the activity's isEditStatus and in each record's
 * isEditStatus; the adapter reads the record flag to show the check image, and each record's
 * isSelected holds the selection. Delete joins the selected videoIds and calls deleteRecord, which
 * reloads the list on success. One ProgressDialog is created lazily and reused by both requests.
 */
package com.ixremex.cc.activitis;

import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.model.PlayRecord;
import com.ixremex.cc.protocol.UserProtocol;
import com.ixremex.vego.model.ErrorInfo;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的播放记录
 *
 */
public class PlayRecordActivity extends BaseActivity {

	ImageView titlebar_back_btn;
	TextView txt_title;
	ListView list_myRecord;
	AbHttpUtil mAbHttpUtil = null;
	ImageView titlebar_edit_btn;
	List<PlayRecord> recordList = new ArrayList<PlayRecord>();
	RecordListAdapter adapter;
	ProgressDialog pd;
	boolean isEditStatus = false;
	private LinearLayout action_bottom;
	private TextView txt_allselect;
	private TextView txt_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		setContentView(R.layout.activity_myrecord);

		titlebar_edit_btn = (ImageView) findViewById(R.id.titlebar_edit_btn);
		txt_allselect = (TextView) findViewById(R.id.txt_allselect);
		txt_delete = (TextView) findViewById(R.id.txt_delete);
		action_bottom = (LinearLayout) findViewById(R.id.action_bottom);
		// The bottom select-all and delete bar appears only in edit mode; the edit toggle and the
		// list reload switch it.
		action_bottom.setVisibility(View.GONE);
		titlebar_edit_btn.setVisibility(View.VISIBLE);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("播放记录");
		titlebar_back_btn = (ImageView) findViewById(R.id.titlebar_back_btn);
		titlebar_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar_edit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing to edit before the first load or after a failed one: the list is empty
				// and the adapter not made yet.
				if (recordList != null && recordList.size() != 0) {
					// Each record's flag is flipped as well as the activity's, because getView
					// decides per row from the record. setDataList then redraws the rows with the
					// same list.
					if (!isEditStatus) {
						isEditStatus = true;
						for (PlayRecord p : recordList) {
							p.isEditStatus = true;
						}
						adapter.setDataList(recordList);
						action_bottom.setVisibility(View.VISIBLE);
					} else if (isEditStatus) {
						isEditStatus = false;
						for (PlayRecord p : recordList) {
							p.isEditStatus = false;
						}
						adapter.setDataList(recordList);
						action_bottom.setVisibility(View.GONE);
					}
				}
			}
		});
		list_myRecord = (ListView) findViewById(R.id.list_myRecord);
		list_myRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Outside edit mode a tap opens the player for that record with its url, album id
				// (aid) and videoId. Inside edit mode the tap only toggles the record's selection
				// and refreshes the rows.
				if (!isEditStatus) {
					Intent intent = new Intent();
					intent.putExtra("url", recordList.get(position).url);
					intent.putExtra("type", AlbumDetailAndPlayerActivity.NORMAL);
					intent.putExtra("album_Id", recordList.get(position).aid);
					intent.putExtra("videoId", recordList.get(position).videoId);
					intent.setClass(PlayRecordActivity.this,
							AlbumDetailAndPlayerActivity.class);
					startActivity(intent);
				} else {

					if (!recordList.get(position).isSelected) {
						recordList.get(position).isSelected = true;
						adapter.notifyDataSetChanged();
					} else {
						recordList.get(position).isSelected = false;
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		txt_allselect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's own label holds the state: while it reads 全选 a tap selects every
				// record and swaps the label; otherwise the tap clears every selection and
				// restores the label.
				if (txt_allselect.getText().toString().equals("全选")) {
					for (PlayRecord playRecord : recordList) {
						playRecord.isSelected = true;
					}
					adapter.setDataList(recordList);
					txt_allselect.setText("取消全选");

				} else {
					for (PlayRecord playRecord : recordList) {
						playRecord.isSelected = false;
					}
					adapter.setDataList(recordList);
					txt_allselect.setText("全选");
				}
			}
		});
		txt_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (recordList != null || recordList.size() != 0) {
					// Selected videoIds are joined with a trailing comma, which is cut off below.
					// For example, ids 12 and 34 give "12,34," and then "12,34". With no selection
					// the string stays empty and only a toast is shown.
					StringBuilder sbParams = new StringBuilder();
					for (PlayRecord playRecord : recordList) {
						if (playRecord.isSelected) {
							sbParams.append(playRecord.videoId + ",");
						}
					}
					String params = sbParams.toString();
					if(TextUtils.isEmpty(params)){
						Toast.makeText(PlayRecordActivity.this, "没有选中任何选项", Toast.LENGTH_SHORT).show();
					}else{
						if(params.endsWith(",")){
							params = params.substring(0, params.length() - 1);
						}
						deleteRecord(params);
					}
				}
			}
		});
		getRecordList();
	}

	/**
	 * The dialog is indeterminate and cancelable, so Back can close it. Later calls reshow the
	 * same instance instead of building a new one.
	 */
	private void showDialog() {
		if (pd == null) {
			pd = ProgressDialog.show(this, "", "请稍等...", true, true);
		} else {
			pd.show();
		}
	}

	/**
	 * 删除 播放记录
	 */
	public void deleteRecord(String id) {

		// The dialog shown here is dismissed only on success, and getRecordList then shows it
		// again for the reload.
		showDialog();

		UserProtocol userProtocol = new UserProtocol();
		String urlString = userProtocol.deleteRecordGetUri(id);
		mAbHttpUtil.get(urlString,
				new JsonObjectHttpResponseListener<Object>(
						Object.class) {

					@Override
					public void onSuccess(int statusCode, Object json,
							String httpTag) {
						pd.dismiss();
						// Reloads from the server so the list shows what remains after the delete,
						// rather than removing rows locally.
						getRecordList();
					}

					@Override
					public void onError(ErrorInfo error) {
						// The server's error message is shown as is. A failure shows the
						// exception's message only when an exception is present.
						Toast.makeText(PlayRecordActivity.this,
								error.errormsg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						if (error != null) {
							Toast.makeText(PlayRecordActivity.this,
									error.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, "");
	}
	/**
	 * Fetches the record array from the server; every outcome hides the progress view and
	 * dismisses the dialog if it exists.
	 */
	public void getRecordList() {
		showDialog();
		UserProtocol userProtocol = new UserProtocol();
		String urlString = userProtocol.myRecordListGetUri();
		mAbHttpUtil.get(urlString,
				new JsonObjectHttpResponseListener<PlayRecord[]>(PlayRecord[].class) {

					@Override
					public void onSuccess(int statusCode, PlayRecord[] data,
							String httpTag) {
						hideProgressView();
						if(pd != null){
							pd.dismiss();
						}
						// A null array leaves the current list and adapter untouched.
						if (null != data ) {
							// The array is copied into the existing recordList object, so the
							// click listeners that read recordList see the new rows.
							recordList.clear();
							for(PlayRecord p : data){
								recordList.add(p);
							}
							// A new adapter is built on every load and given recordList itself.
							// Later flag changes on the records therefore show up after any
							// notify.
							adapter = new RecordListAdapter(PlayRecordActivity.this);
							list_myRecord.setAdapter(adapter);
							adapter.setDataList(recordList);
							// This resets edit mode after each load, so reloaded rows start
							// without check images and the bottom bar is hidden.
							if (recordList != null || recordList.size() != 0) {
								isEditStatus = false;
								for (PlayRecord p : recordList) {
									p.isEditStatus = false;
								}
								adapter.setDataList(recordList);
								action_bottom.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onError(ErrorInfo error) {
						hideProgressView();
						if(pd != null){
							pd.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						hideProgressView();
						if(pd != null){
							pd.dismiss();
						}
						// Every transport failure shows the same connection-timeout message,
						// whatever the cause.
						Toast.makeText(PlayRecordActivity.this, "连接超时",
								Toast.LENGTH_SHORT).show();
					}
				}, "");
	}

	class RecordListAdapter extends BaseAdapter {

		List<PlayRecord> dataList = new ArrayList<PlayRecord>();
		private Context mContext;

		public RecordListAdapter(Context context) {
			this.mContext = context;
			this.mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private LayoutInflater mInflater;

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		
		
		
		/**
		 * Stores the reference it is given rather than a copy, and notifies at once so the list
		 * redraws with the current flags.
		 */
		public void setDataList(List<PlayRecord> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new holder is made on each call, but only the one made while inflating is kept.
			// Recycled rows take the holder stored in their tag.
			ViewHolder holder = new ViewHolder();
			final PlayRecord element = dataList.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_myrecord, parent,
						false);
				holder.lay_go_on_play = (LinearLayout) convertView
						.findViewById(R.id.lay_go_on_play);
				holder.imageId_videoLogo = (ImageView) convertView
						.findViewById(R.id.imageId_videoLogo);
				holder.imageId_edit = (ImageView) convertView
						.findViewById(R.id.imageId_edit);
				holder.txtId_videoName = (TextView) convertView
						.findViewById(R.id.txtId_videoName);
				holder.txtId_actor = (TextView) convertView
						.findViewById(R.id.txtId_actor);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility and image are set in both branches, because a recycled row may still show
			// the state of another record.
			if (!element.isEditStatus) {
				holder.imageId_edit.setVisibility(View.GONE);
			} else {
				holder.imageId_edit.setVisibility(View.VISIBLE);
			}
			if (!element.isSelected) {
				holder.imageId_edit
						.setImageResource(R.drawable.playrecord_unselected);
			} else {
				holder.imageId_edit
						.setImageResource(R.drawable.playrecord_selected);
			}
			// Listeners are set again on every bind, because a recycled row now stands for a
			// different position and record.
			holder.imageId_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!dataList.get(position).isSelected) {
						element.isSelected = true;
						notifyDataSetChanged();
					} else {
						element.isSelected = false;
						notifyDataSetChanged();
					}
				}
			});
			// The placeholder drawable shows until the record's image URL has loaded.
			UrlImageViewHelper.setUrlDrawable(holder.imageId_videoLogo,
					element.img_url, R.drawable.normal_icon_3_4);
			holder.txtId_videoName.setText(element.name);
			holder.txtId_actor.setText(element.explain);
			holder.lay_go_on_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The "continue play" area only shows a toast with the row position.
					Toast.makeText(mContext, "继续播放" + position,
							Toast.LENGTH_SHORT).show();
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout lay_go_on_play;
			ImageView imageId_videoLogo, imageId_edit;
			TextView txtId_videoName, txtId_actor;
		}

	}

}
