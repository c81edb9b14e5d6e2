/*
 * Binds Ranking entries to rows from ranking_list_item, showing a picture, a title, a play count
 * and a comment count. The adapter starts with an empty list. setDataList replaces that list by
 * reference and notifies the widget, so getCount and getView run again for the new data. Each
 * inflated row stores its ViewHolder as its tag for reuse.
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
import com.ixremex.cc.model.Ranking;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

public class RankingListAdapter extends BaseAdapter{
	List<Ranking> dataList = new ArrayList<Ranking>();
	Typeface typefaceRobotoLight;
	private LayoutInflater mInflater = null;
	private Context mContext;
	
	/**
	 * Only the context and inflater are set here; the data arrives through setDataList.
	 */
	public RankingListAdapter(Context context) {
		mContext = context;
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
	
	public List<Ranking> getDataList() {
		return dataList;
	}

	/**
	 * A null list is allowed: getCount then reports 0, so no row is requested.
	 */
	public void setDataList(List<Ranking> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		Ranking element = this.dataList.get(position);
		
		// New rows are inflated and their views looked up once; recycled rows take the holder from
		// the tag.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.ranking_list_item, null);
			holder.txt_title = (TextView)convertView.findViewById(R.id.txt_title);
			holder.txt_actors = (TextView)convertView.findViewById(R.id.txt_actors);
			holder.txt_comment_num = (TextView)convertView.findViewById(R.id.txt_comment_num);
			holder.txt_playing_num = (TextView)convertView.findViewById(R.id.txt_playing_num);
			holder.img_ranking = (ImageView)convertView.findViewById(R.id.img_ranking);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Each field is written only when its value is non-empty, so an empty value leaves what
		// the view last showed.
		if(!TextUtils.isEmpty(element.imageUrl)){
			UrlImageViewHelper.setUrlDrawable(holder.img_ranking, element.imageUrl, R.drawable.normal_icon_3_4);
		}
		if(!TextUtils.isEmpty(element.title)){
			holder.txt_title.setText(element.title);
		}
		if(!TextUtils.isEmpty(element.playNum)){
			holder.txt_playing_num.setText(element.playNum);
		}
		if(!TextUtils.isEmpty(element.commentNum)){
			holder.txt_comment_num.setText(element.commentNum);
		}
		return convertView;
	}
	
	public static class ViewHolder {
		public TextView txt_title;
		public ImageView img_ranking;
		public TextView txt_actors;
		public TextView txt_playing_num;
		public TextView txt_comment_num;
	}

}
