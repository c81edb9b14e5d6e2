/*
 * Builds a grid of episode buttons numbered from 1 and highlights the episode whose Anthology
 * reports that it is currently playing. Each cell is inflated once from anthology_item and cached
 * in a ViewHolder. On every bind it gets its label, its colours and a size derived from the screen
 * width. setDataList replaces the list and triggers a redraw.
 */
package com.ixremex.cc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.model.Anthology;
import com.ixremex.vego.utils.Dip2pxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选集选区
 */
public class AnthologyAdapter extends BaseAdapter {
	
	/**容器**/
	private List<Anthology> dataList = new ArrayList<Anthology>();
	
	/**LayoutInflater**/
	private LayoutInflater inflater=null;
	
	private Context mContext;

	
	public AnthologyAdapter(Context context,List<Anthology> items) {
		// Only an ArrayList is accepted; any other List makes this cast throw ClassCastException.
		this.dataList = (ArrayList<Anthology>) items;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Anthology element = dataList.get(position);
		ViewHolder holder;
		
		if(convertView ==  null){
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.anthology_item, null);
			holder = new ViewHolder();
			
			holder.txt_anthology = (TextView) convertView.findViewById(R.id.txt_anthology);
			holder.layout_pic = (RelativeLayout) convertView.findViewById(R.id.layout_pic);
			holder.img_tag = (ImageView) convertView.findViewById(R.id.img_tag);

			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The label is the position plus one, not a field of the Anthology, so the list order
		// alone sets each number.
		holder.txt_anthology.setText(""+(position+1));
		
		// Both branches set the background and the text colour, so a recycled cell never keeps the
		// highlight of an earlier episode.
		if(element.isCurrentPlay()){
			
			holder.layout_pic.setBackgroundResource(R.drawable.bg_corner_anthology_selected);
			holder.txt_anthology.setTextColor(Color.parseColor("#ff5400"));
		}else{
			holder.layout_pic.setBackgroundResource(R.drawable.bg_corner_off);
			holder.txt_anthology.setTextColor(Color.parseColor("#d3d3d3"));
		}
		
		// Width and height both start from the screen width minus 90dp. With systemWidth 1080 and
		// dip2px returning 270, the cell is 810/8 = 101 pixels high (integer division) and 810/5 =
		// 162 pixels wide.
		holder.layout_pic.getLayoutParams().height = (MainApplication.systemWidth-Dip2pxUtil.dip2px(mContext, 90))/8;
		holder.layout_pic.getLayoutParams().width = (MainApplication.systemWidth-Dip2pxUtil.dip2px(mContext, 90))/5;
		
		holder.txt_anthology.setGravity(Gravity.CENTER);
		holder.img_tag.setVisibility(View.GONE);		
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
	
	public List<Anthology> getDataList() {
		return dataList;
	}
	
	public void setDataList(List<Anthology> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}
	public static class ViewHolder {
		
		public TextView txt_anthology;
		public RelativeLayout layout_pic;
		public ImageView img_tag;
		
		
	}

	
	

}
