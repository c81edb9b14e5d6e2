/*
 * Shows user comments, each with an avatar, a name, a date, HTML text and an optional horizontal
 * strip of photos. Rows start empty until setDataList supplies a list. getView inflates
 * comment_list_item once per recycled view and caches its children in a ViewHolder tag. When a
 * comment has photos, a PhotoAdapter is attached to the strip, and tapping a photo opens
 * PlayActivity with all of that comment's photo URLs and the tapped index.
 */
package com.ixremex.cc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbDateUtil;
import com.ixremex.cc.R;
import com.ixremex.cc.activitis.PlayActivity;
import com.ixremex.cc.model.Comment;
import com.ixremex.cc.model.Dish;
import com.ixremex.cc.model.Photo;
import com.ixremex.cc.widget.NSHorizontialListView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 */
public class CommentListAdapter  extends BaseAdapter{

	
	Typeface typefaceRobotoLight;
	
	/**容器**/
	List<Comment> dataList = new ArrayList<Comment>();
	/**LayoutInflater**/
	private LayoutInflater mInflater = null;
	/**Context**/
	private final Context mContext;
	
	/**
	 * No list is taken here; dataList stays an empty ArrayList until setDataList replaces it.
	 */
	public CommentListAdapter(Context context){
		this.mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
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
	
	public List<Comment> getDataList() {
		return dataList;
	}
	
	public void setDataList(List<Comment> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// This fresh holder is used only for a new view; for a recycled view it is replaced by the
		// holder stored in the tag.
		ViewHolder holder = new ViewHolder();
		
		final Comment element = dataList.get(position);
		if (convertView ==  null) {
			
			convertView = mInflater.inflate(R.layout.comment_list_item, null);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_commenttime = (TextView) convertView.findViewById(R.id.txt_commenttime);
			holder.txt_subtitle = (TextView) convertView.findViewById(R.id.txt_subtitle);
			holder.imgAlbum = (ImageView) convertView.findViewById(R.id.ImgId_album_pic);
			holder.pic_gallery =(NSHorizontialListView)convertView.findViewById(R.id.pic_gallery);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		// Every field is set on each bind, empty values too, so a recycled row keeps nothing from an
		// earlier comment; an empty avatar shows the placeholder.
		UrlImageViewHelper.setUrlDrawable(holder.imgAlbum, element.userAvatar, R.drawable.normal_icon_1_2);
		// A new listener is set on every bind so that it captures the current element, not the
		// comment the recycled row showed before.
		holder.pic_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
	    		Intent intent = new Intent(mContext, PlayActivity.class);
	    		Bundle bundle = new Bundle();
	    		List<Dish> dish = new ArrayList<Dish>();
	    		dish.clear();
	    		Dish d ;
	    		// Each Photo becomes a Dish that carries only its photoUrl, in the same order, so
	    		// the index of the tapped photo still points at the same picture.
	    		for (Photo p:element.photoList) {
	    			d = new Dish();
	    			d.photoUrl = p.photoUrl;
	    			dish.add(d);
				}
	    		
	    		bundle.putSerializable("Dish", (Serializable)dish);
	    		// This position is the tapped photo's index in the strip, shadowing the row
	    		// position of getView.
	    		intent.putExtra("Index", position);
	    		intent.putExtras(bundle);
	    		mContext.startActivity(intent);
			}
		});
		long date = dataList.get(position).createtime;
		String dateText = AbDateUtil.getStringByFormat(date, "yyyy-MM-dd");
		
		holder.txt_title.setText(element.username);
		if (!TextUtils.isEmpty(dateText)) {
			holder.txt_commenttime.setText(dateText);
		}
		
		if (!TextUtils.isEmpty(element.comment)) {
			holder.txt_subtitle.setText(Html.fromHtml(element.comment));
		} else {
			holder.txt_subtitle.setText("");
		}
		
		// A missing or empty photo list hides the strip. Otherwise a new PhotoAdapter is built for
		// each bind and the strip is made visible again, which undoes a GONE left over from a
		// recycled row.
		if (element.photoList == null || element.photoList.size() == 0) {
			
			 holder.pic_gallery.setVisibility(View.GONE);
		} else {
			
			PhotoAdapter adapter = new PhotoAdapter(mContext, element.photoList);
			
			holder.pic_gallery.setAdapter(adapter); 
			holder.pic_gallery.setVisibility(View.VISIBLE);
		}
		
		
		return convertView;
	}
	
	public static class ViewHolder {
		public TextView txt_title;
		public TextView txt_commenttime;
		public TextView txt_subtitle;
		public TextView txt_bottomtitle;
		public ImageView imgAlbum;
		public NSHorizontialListView pic_gallery;
   }


}
