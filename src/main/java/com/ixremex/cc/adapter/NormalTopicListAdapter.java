/*
 * Binds Video items to rows from item_topic_detial, each showing a portrait cover sized from the
 * screen width and the item's title. The list given to the constructor or setDataList is kept by
 * reference and all of it is shown. A ViewHolder stored as each row's tag avoids repeated view
 * lookups.
 */
package com.ixremex.cc.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.model.Video;
import com.ixremex.vego.utils.Dip2pxUtil;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

public class NormalTopicListAdapter extends BaseAdapter {

	private List<Video> dataList = new ArrayList<Video>();

	Typeface typefaceRobotoLight;

	private LayoutInflater inflater = null;

	private Context mContext;

	public NormalTopicListAdapter(Context context, List<Video> items) {
		mContext = context;
		dataList = items;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Video element = dataList.get(position);
		ViewHolder holder = null;

		// Lookups run once per inflated row; recycled rows reuse the tagged holder.
		if (convertView == null) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_topic_detial, null);
			holder = new ViewHolder();
			holder.itemName = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.itemIcon = (ImageView) convertView.findViewById(R.id.img_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String smallImg = element.getImageUrl();
		
		if (!TextUtils.isEmpty(smallImg)) {
			// 根据系统宽度加载图片
			holder.itemIcon.getLayoutParams().width = (MainApplication.systemWidth - Dip2pxUtil
					.dip2px(mContext, 30)) / 2;
			holder.itemIcon.getLayoutParams().height = (MainApplication.systemWidth - Dip2pxUtil
					.dip2px(mContext, 30)) /2 * 4 / 3;

			//专辑图片
			UrlImageViewHelper.setUrlDrawable(holder.itemIcon, smallImg,
					R.drawable.normal_icon_3_4);
		}

		if (!TextUtils.isEmpty(element.getTitle())) {
			holder.itemName.setText(element.getTitle());
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; otherwise every item gets a row.
		return (dataList == null ? 0 : dataList.size());
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Video> getDataList() {
		return dataList;
	}

	/**
	 * Keeps the given list itself and notifies observers so the visible rows are rebuilt.
	 */
	public void setDataList(List<Video> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public ImageView itemIcon;
		public TextView itemName;
		public ImageView itemMask;
		public TextView itemTitle;
		public TextView playNums;
	}

}
