/*
 * Binds Store entries to rows from ablum_list_item, showing a picture, a name, a score, categories
 * and an address. The adapter starts with an empty list. setDataList swaps in the caller's list by
 * reference and notifies the widget, which then calls getCount and getView again. Each inflated
 * row stores a ViewHolder as its tag, and getView sets every view on each call.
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

import com.ixremex.cc.R;
import com.ixremex.cc.model.Store;
import com.ixremex.cc.widget.ScoreTextView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

public class StandardListAdapter extends BaseAdapter{
	List<Store> dataList = new ArrayList<Store>();
	Typeface typefaceRobotoLight;
	private LayoutInflater mInflater = null;
	private Context mContext;
	
	/**
	 * No data is taken here; until setDataList is called the list is empty and getCount is 0.
	 */
	public StandardListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions index the current list directly, so they must be below getCount.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the live list, not a copy, so changes made to it need notifyDataSetChanged before
	 * they show.
	 */
	public List<Store> getDataList() {
		return dataList;
	}

	/**
	 * A null list is accepted and counts as empty.
	 */
	public void setDataList(List<Store> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		Store element = this.dataList.get(position);
		
		// Lookups happen once per inflated row, including the ScoreTextView for the rating.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.ablum_list_item, null);
			holder.txt_title = (TextView)convertView.findViewById(R.id.txt_title);
			holder.txt_score_title = (ScoreTextView)convertView.findViewById(R.id.txt_score_title);
			holder.txt_subtitle = (TextView)convertView.findViewById(R.id.txt_subtitle);
			holder.txt_bottomtitle = (TextView)convertView.findViewById(R.id.txt_bottomtitle);
			holder.imgAlbum = (ImageView)convertView.findViewById(R.id.ImgId_album_pic);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Prefers the small image and falls back to the big one. If both are empty, no request is
		// made and the placeholder is shown.
		if(!TextUtils.isEmpty(element.sImageUrl)){
			UrlImageViewHelper.setUrlDrawable(holder.imgAlbum, element.sImageUrl, R.drawable.normal_icon_1_2);
		}else if (!TextUtils.isEmpty(element.bImageUrl)){
			UrlImageViewHelper.setUrlDrawable(holder.imgAlbum, element.bImageUrl, R.drawable.normal_icon_1_2);
		}else{
			UrlImageViewHelper.setUrlDrawable(holder.imgAlbum, null, R.drawable.normal_icon_1_2);
		}
		
		// An empty value clears its field, so a recycled row shows nothing of an earlier store.
		if(!TextUtils.isEmpty(element.name)){
			holder.txt_title.setText(element.name);
		}else{
			holder.txt_title.setText("");
		}
		// A rating of "0" is treated as missing and shows no score.
		if(!TextUtils.isEmpty(element.avgRating)&&!element.avgRating.equals("0")){
			// The rating is divided by 10 with integer division: "45" gives 4, and "9" gives 0,
			// which is shown as "0". A non-numeric rating makes Integer.valueOf throw
			// NumberFormatException.
			int score = Integer.valueOf(element.avgRating)/10;
			holder.txt_score_title.setText(""+score);
		}else{
			holder.txt_score_title.setText("");
		}
		if(!TextUtils.isEmpty(element.categories)){
			holder.txt_subtitle.setText(element.categories);
		}else{
			holder.txt_subtitle.setText("");
		}
		if(!TextUtils.isEmpty(element.address)){
			holder.txt_bottomtitle.setText(element.address);
		}else{
			holder.txt_bottomtitle.setText("");
		}
		return convertView;
	}
	
	public static class ViewHolder {
		public TextView txt_title;
		public ScoreTextView txt_score_title;
		public TextView txt_subtitle;
		public TextView txt_bottomtitle;
		public ImageView imgAlbum;
	}

}
