/*
 * Binds Comment records to comment rows that show the commenter's avatar, name, date and
 * HTML-formatted text. Each row's view is inflated once from item_albumdetail_comment, and its
 * children are cached in a ViewHolder tag; later binds only refill them. Row backgrounds alternate
 * by position so that neighbouring comments are easy to tell apart. setDataList replaces the list
 * and asks the list view to redraw.
 */
package com.ixremex.cc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbDateUtil;
import com.ixremex.cc.R;
import com.ixremex.cc.model.Comment;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * item 适配器
 */
public class AlbumVideoCommentListAdapter extends BaseAdapter {
	
	Typeface typefaceRobotoLight;
	/**容器**/
	private List<Comment> dataList = new ArrayList<Comment>();
	/** LayoutInflater*/
	private LayoutInflater inflater=null;
	private Context mContext;
	/**是否收藏**/
	private boolean isLike = false;
	private int layoutResourceId;
	
	public AlbumVideoCommentListAdapter(Context context ,List<Comment> items) {
		
		this.mContext = context;
		this.dataList = items;
		// getView fetches the inflater again before each inflate, so this instance is replaced on
		// the first new row.
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Comment element = dataList.get(position);
		ViewHolder holder;
		
		if(convertView ==  null){
			
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_albumdetail_comment, null);
			holder = new ViewHolder();
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
			holder.user_item_icon = (ImageView) convertView.findViewById(R.id.user_item_icon);
			holder.comment_layId = (RelativeLayout) convertView.findViewById(R.id.comment_layId);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Even positions get a light grey and odd positions get white: position 0 is grey, 1 is
		// white and 2 is grey. Both branches set a colour, so a recycled row never keeps the shade
		// of its old position.
		if(position %2 ==0){
			
			holder.comment_layId.setBackgroundColor(Color.rgb(242, 242, 242));	
		}else{
			holder.comment_layId.setBackgroundColor(Color.rgb(255, 255, 255));
		}
		
		// Every field is set on each bind, so a recycled row keeps nothing of its last comment.
		UrlImageViewHelper.setUrlDrawable(holder.user_item_icon, element.userAvatar, R.drawable.normal_icon_1_2);
		holder.txt_name.setText(element.username);
		// createtime is formatted as a date only (year-month-day), so the time of day is dropped.
		holder.txt_time.setText(AbDateUtil.getStringByFormat(element.createtime, "yyyy-MM-dd"));
		// Html.fromHtml parses the comment as markup, so any tags in it change the styling and any
		// entities are decoded.
		holder.txt_comment.setText(Html.fromHtml(element.comment));
		return convertView;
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
	public static class ViewHolder {
		public RelativeLayout comment_layId;
		public TextView txt_time;
		public TextView txt_name;
		public TextView txt_comment;
		public ImageView user_item_icon;
		
	}
}
