/*
 * Shows Photo images, one ImageView per row from gallery_item, each loaded through
 * UrlImageViewHelper from a URL that ImageUrlUtil builds with a 160 by 160 size.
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
import com.ixremex.cc.model.Photo;
import com.ixremex.cc.utils.DensityUtil;
import com.ixremex.vego.utils.ImageUrlUtil;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

	Bitmap bitmap;

	private List<Photo> list = null;

	int imageWidth = 160;
	int imageHeight = 160;

	Context mContext;

	/**
	 * The list is held by reference and must not be null, since getCount reads its size without a
	 * check.
	 */
	public PhotoAdapter(Context cnt, List<Photo> list) {
		mContext = cnt;
		this.list = list;
		imageWidth = DensityUtil.dip2px(mContext, 80);
		imageHeight = DensityUtil.dip2px(mContext, 80);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int positon, View convertView, ViewGroup parent) {
		Photo element = list.get(positon);

		ViewHolder holder = new ViewHolder();
		// Only a new row is inflated and tagged with its holder; a recycled row returns its holder
		// from getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gallery_item, null);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.home_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imageName = element.photoUrl;

		// The photo URL goes through formatUrlWithNoScale with 160 and 160 before loading, and
		// normal_icon_1_2 is shown as the placeholder until the picture arrives.
		String pic = ImageUrlUtil
				.formatUrlWithNoScale(imageName, 160, 160);
		UrlImageViewHelper.setUrlDrawable(holder.imageview, pic,R.drawable.normal_icon_1_2);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageview;

	}
}
