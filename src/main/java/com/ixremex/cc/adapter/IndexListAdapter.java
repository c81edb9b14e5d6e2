/*
 * Binds Store records to list rows that show a picture, a category icon, the store name, the
 * address, the average price per person and the rating. getView inflates index_list_item once per
 * recycled view and caches its children in a ViewHolder tag. It then resets each field from the
 * Store, falling back to empty text or a default image. Rows stay empty until setDataList supplies
 * a list and triggers a redraw.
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

/**
 * item 适配器
 */
public class IndexListAdapter extends BaseAdapter {
	
	Typeface typefaceRobotoLight;
	/**容器**/
	List<Store> dataList = new ArrayList<Store>();
	private LayoutInflater mInflater = null;
	private Context mContext;
	
	public IndexListAdapter(Context context){
		this.mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
	 * Returns the adapter's own list, not a copy; after changing it, call notifyDataSetChanged so
	 * that the view redraws.
	 */
	public List<Store> getDataList() {
		return dataList;
	}
	
	public void setDataList(List<Store> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
		
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new view fills this holder; a recycled view replaces it with the holder stored in its
		// tag.
		ViewHolder holder = new ViewHolder();
		Store element = dataList.get(position);
		if (convertView ==  null) {
			
			convertView = mInflater.inflate(R.layout.index_list_item, null);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.txt_score_title = (TextView) convertView.findViewById(R.id.txt_score_title);
			holder.txt_subtitle = (TextView) convertView.findViewById(R.id.txt_subtitle);
			holder.txt_bottomtitle = (TextView) convertView.findViewById(R.id.txt_bottomtitle);
			holder.imgAlbum = (ImageView) convertView.findViewById(R.id.ImgId_album_pic);
			holder.img_cate_icon = (ImageView) convertView.findViewById(R.id.img_cate_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// When bImageUrl is empty the placeholder is shown, so a recycled row drops an earlier
		// picture.
		if (!TextUtils.isEmpty(element.bImageUrl)) {
			UrlImageViewHelper.setUrlDrawable(holder.imgAlbum, element.bImageUrl, R.drawable.normal_icon_1_2);
		} else {
			UrlImageViewHelper.setUrlDrawable(holder.imgAlbum, null, R.drawable.normal_icon_1_2);
		}
		
		String category = element.category;
		// Five category codes each map to their own icon. An empty category, or any other code,
		// gets the same icon as code 102.
		if (!TextUtils.isEmpty(category)) {
			if (category.equals("217")) {
				holder.img_cate_icon.setImageResource(R.drawable.dish_xiaochi);
			} else if (category.equals("103")) {
				holder.img_cate_icon.setImageResource(R.drawable.dish_yuecai);
			} else if (category.equals("102")) {
				holder.img_cate_icon.setImageResource(R.drawable.dish_chuancai);
			} else if (category.equals("106")) {
				holder.img_cate_icon.setImageResource(R.drawable.dish_dongbei);
			} else if (category.equals("101")) {
				holder.img_cate_icon.setImageResource(R.drawable.dish_jiangzhe);
			} else {
				holder.img_cate_icon.setImageResource(R.drawable.dish_chuancai);
			}
		} else {
			holder.img_cate_icon.setImageResource(R.drawable.dish_chuancai);
		}
			
		// Each text field is cleared when its value is empty, so a recycled row shows no text left
		// over from another store.
		if (!TextUtils.isEmpty(element.name)) {
			holder.txt_title.setText(element.name);
		} else {
			holder.txt_title.setText("");
		}
		if (!TextUtils.isEmpty(element.categories)) {
		}
		
		if (!TextUtils.isEmpty(element.address)) {
			holder.txt_bottomtitle.setText(element.address);
		} else {
			holder.txt_bottomtitle.setText("");
		}
		
		// A price of 35 reads "￥35元/人"; an empty price leaves the field blank.
		if (!TextUtils.isEmpty(element.avgPrice)) {
			holder.txt_price.setText("￥"+element.avgPrice+"元/人");
		} else {
			holder.txt_price.setText("");
		}
		
		// This check must stay after the formatting above. It overwrites the text for a price of
		// "0", so a zero shows "暂无" instead of "￥0元/人".
		if ("0".equals(element.avgPrice)) {
			holder.txt_price.setText("暂无");
		}
		
		
		// A rating of "0" shows no score, so a recycled row does not keep another store's score.
		if (!"0".equals(element.avgRating)) {
			// The rating is shown as the raw string, with no number formatting.
			holder.txt_score_title.setText(element.avgRating);
		} else {
			holder.txt_score_title.setText("");
		}
			
		return convertView;
	}
	public static class ViewHolder {
		public TextView txt_title;
		public TextView txt_price;
		public TextView txt_score_title;
		public TextView txt_subtitle;
		public TextView txt_bottomtitle;
		public ImageView imgAlbum;
		public ImageView img_cate_icon;
		
   }


}
