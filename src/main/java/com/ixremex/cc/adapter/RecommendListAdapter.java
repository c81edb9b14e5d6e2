/*
 * Binds Video items to full-width rows from item_recomendlist, showing a 2:1 picture, a play count
 * and a line of text. The list given to the constructor or setDataList is kept by reference, and
 * every item gets a row. Each inflated row keeps its ViewHolder as its tag, so recycled rows skip
 * the view lookups.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.model.Video;
import com.ixremex.vego.utils.Dip2pxUtil;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

public class RecommendListAdapter extends BaseAdapter {

	private List<Video> dataList = new ArrayList<Video>();

	Typeface typefaceRobotoLight;

	private LayoutInflater inflater = null;

	private Context mContext;

	public RecommendListAdapter(Context context, List<Video> items) {
		mContext = context;
		dataList = items;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Video element = dataList.get(position);
		ViewHolder holder = null;
		
		// Uses the inflater made in the constructor; lookups run once per new row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recomendlist, null);
			holder = new ViewHolder();
			holder.itemsTitle = (TextView) convertView.findViewById(R.id.txt_detail);
			holder.imgLayId = (RelativeLayout) convertView.findViewById(R.id.imgLayId);
			holder.itemImg = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.txt_play_nums = (TextView) convertView.findViewById(R.id.txt_play_nums);
			holder.txtId_time = (TextView) convertView.findViewById(R.id.txtId_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String smallImg = element.getImageUrl();
		
		if (!TextUtils.isEmpty(smallImg)) {
			// 根据系统宽度加载图片
			holder.itemImg.getLayoutParams().width = (MainApplication.systemWidth - Dip2pxUtil
					.dip2px(mContext, 30));
			holder.itemImg.getLayoutParams().height = (MainApplication.systemWidth - Dip2pxUtil
					.dip2px(mContext, 30)) * 1 / 2;

			UrlImageViewHelper.setUrlDrawable(holder.itemImg, smallImg,
					R.drawable.normal_icon_1_2);
		}

		// The count is set on every call, turned into text by concatenation, so the call takes the
		// CharSequence overload of setText rather than the one taking a resource id.
		holder.txt_play_nums.setText(element.playNums + "");

		if(!TextUtils.isEmpty(element.getTitle())){
			holder.itemsTitle.setText(element.getExplain());
		}

		return convertView;
	}

	@Override
	public int getCount() {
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
	 * Keeps the given list and notifies observers so the visible rows are redrawn.
	 */
	public void setDataList(List<Video> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public TextView itemsTitle;
		public RelativeLayout imgLayId;
		public ImageView itemImg;
		public TextView txt_play_nums;
		public TextView txtId_time;
	}

}
