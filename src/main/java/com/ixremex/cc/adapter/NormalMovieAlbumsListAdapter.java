/*
 * Binds Video items to rows inflated from item_normal_albums, each showing an album picture sized
 * from the screen width and two titles. The list given to the constructor or setDataList is held
 * by reference, and getCount caps how many rows the widget asks for. Each new row gets a
 * ViewHolder stored as its tag, so a recycled row skips the view lookups.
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

/**
 * 电影专辑适配器，最多显示6项
 */
public class NormalMovieAlbumsListAdapter extends BaseAdapter {

	private List<Video> dataList = new ArrayList<Video>();

	Typeface typefaceRobotoLight;

	private LayoutInflater inflater = null;

	private Context mContext;

	public NormalMovieAlbumsListAdapter(Context context, List<Video> items) {
		mContext = context;
		dataList = items;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Video element = dataList.get(position);
		ViewHolder holder = null;

		// Only a fresh row is inflated and searched for its views; a recycled row brings its
		// holder back through getTag.
		if (convertView == null) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_normal_albums, null);
			holder = new ViewHolder();
			holder.itemsdetail = (TextView) convertView
					.findViewById(R.id.txt_detail);
			holder.imgLayId = (RelativeLayout) convertView
					.findViewById(R.id.imgLayId);
			//图片
			holder.itemImg = (ImageView) convertView.findViewById(R.id.img_pic);
			
			holder.txt_play_nums = (TextView) convertView
					.findViewById(R.id.txt_play_nums);
			holder.txtId_time = (TextView) convertView
					.findViewById(R.id.txtId_time);
			//专辑标题
			holder.txtId_album_title = (TextView) convertView
					.findViewById(R.id.txtId_album_title);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String smallImg = element.getImageUrl();
		
		// Sizing and loading happen only for a non-empty URL; otherwise the image views keep
		// whatever they last showed.
		if (!TextUtils.isEmpty(smallImg)) {
			// 根据系统宽度加载图片
			holder.imgLayId.getLayoutParams().width = (MainApplication.systemWidth - Dip2pxUtil
					.dip2px(mContext, 10)) / 2;
			holder.imgLayId.getLayoutParams().height = holder.imgLayId
					.getLayoutParams().width * 9 / 16;

			holder.itemImg.getLayoutParams().width = (MainApplication.systemWidth
					- Dip2pxUtil.dip2px(mContext, 10)) / 2;
			holder.itemImg.getLayoutParams().height = holder.itemImg
					.getLayoutParams().width * 9 / 16;
			
			//专辑图片
			UrlImageViewHelper.setUrlDrawable(holder.itemImg, smallImg,
					R.drawable.normal_icon_1_2);
		}

		//视频标题
		if (!TextUtils.isEmpty(element.title)) {
			holder.itemsdetail.setText(element.title);
		}
		//专辑标题
		if (!TextUtils.isEmpty(element.getTitle())) {
			holder.txtId_album_title.setText(element.getTitle());
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// With 10 videos the count is 6, with 4 it is 4, and a null list gives 0, so rows past the
		// sixth are never requested.
		return (dataList == null ? 0 : dataList.size()<6?dataList.size():6);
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
	 * Swaps in the caller's list and notifies observers so the widget re-reads getCount and
	 * rebuilds the visible rows.
	 */
	public void setDataList(List<Video> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public TextView txtId_album_title;
		public TextView itemsdetail;
		public RelativeLayout imgLayId;
		public ImageView itemImg;
		public TextView txt_play_nums;
		public TextView txtId_time;
	}

}
