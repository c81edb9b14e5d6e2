/*
 * Binds Store entries to rows from ablum_list_item, showing a picture, a name, categories and an
 * address, with no rating. The adapter starts with an empty list that setDataList replaces by
 * reference while notifying the widget, so getCount and getView run again for the new data. Each
 * inflated row keeps its ViewHolder as its tag.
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
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends BaseAdapter{
	List<Store> dataList = new ArrayList<Store>();
	Typeface typefaceRobotoLight;
	private LayoutInflater mInflater = null;
	private Context mContext;
	
	/**
	 * Only the context and inflater are set here; the data comes from setDataList.
	 */
	public StoreListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// A null list passed to setDataList counts as empty.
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
	 * Returns the stored list itself; edits made to it show only after notifyDataSetChanged.
	 */
	public List<Store> getDataList() {
		return dataList;
	}

	public void setDataList(List<Store> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// The position must be below getCount, or get throws.
		Store element = this.dataList.get(position);
		
		// Views are looked up once per inflated row; the txt_score_title view that
		// StandardListAdapter fills in this same layout is not looked up here.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.ablum_list_item, null);
			holder.txt_title = (TextView)convertView.findViewById(R.id.txt_title);
			holder.txt_subtitle = (TextView)convertView.findViewById(R.id.txt_subtitle);
			holder.txt_bottomtitle = (TextView)convertView.findViewById(R.id.txt_bottomtitle);
			holder.imgAlbum = (ImageView)convertView.findViewById(R.id.ImgId_album_pic);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Only the small image is used. When it is empty, no request is made and the placeholder
		// is shown; an empty text clears its field, so a recycled row shows nothing of an earlier
		// store.
		if(!TextUtils.isEmpty(element.sImageUrl)){
			UrlImageViewHelper.setUrlDrawable(holder.imgAlbum, element.sImageUrl, R.drawable.normal_icon_1_2);
		}else{
			UrlImageViewHelper.setUrlDrawable(holder.imgAlbum, null, R.drawable.normal_icon_1_2);
		}
		if(!TextUtils.isEmpty(element.name)){
			holder.txt_title.setText(element.name);
		}else{
			holder.txt_title.setText("");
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
		public TextView txt_subtitle;
		public TextView txt_bottomtitle;
		public ImageView imgAlbum;
	}

}
