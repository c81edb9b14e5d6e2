/*
 * Supplies image cells for a gallery, one per Dish, each showing the dish's photo downloaded from
 * its photoUrl. A cell's view is inflated once from gallery_item, and its ImageView is cached in a
 * ViewHolder tag; later binds only change the URL.
 */
package com.ixremex.cc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixremex.cc.R;
import com.ixremex.cc.model.Dish;
import com.ixremex.cc.utils.DensityUtil;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

/**
 * 图片
 */
public class GalleryAdapter extends BaseAdapter {

	Bitmap bitmap;
	Context mContext;
	private List<Dish> list = null;
	int imageWidth = 160;
	int imageHeight = 160;

	public GalleryAdapter(Context cnt, List<Dish> list) {

		mContext = cnt;
		this.list = list;
		
		// Both sizes are converted from 80dp to pixels, replacing the defaults of 160.
		imageWidth = DensityUtil.dip2px(mContext, 80);
		imageHeight = DensityUtil.dip2px(mContext, 80);
		
	}

	@Override
	public int getCount() {
		// list is read without a null check, so the constructor must be given a non-null list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		ImageView imageview;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		
		Dish element = list.get(positon);
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gallery_item, null);
			
			holder.imageview = (ImageView) convertView.findViewById(R.id.home_img);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
      
		String imageName = element.photoUrl;
		
		// The normal_icon_1_2 drawable shows while the photo loads and when it cannot be loaded.
		UrlImageViewHelper.setUrlDrawable(holder.imageview, imageName, R.drawable.normal_icon_1_2);
		return convertView;
	}
}
