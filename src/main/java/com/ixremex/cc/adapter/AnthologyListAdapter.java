/*
 * Lists episodes as text rows that read their 1-based position followed by the episode name. Each
 * row is inflated once from item_albumdetail_anthology, and its text views are cached in a
 * ViewHolder tag, so later binds only reset the name text. setDataList swaps the list and asks the
 * view to redraw.
 */
package com.ixremex.cc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixremex.cc.R;
import com.ixremex.cc.model.Anthology;

import java.util.ArrayList;
import java.util.List;

/**
 * Item 适配器
 */
public class AnthologyListAdapter extends BaseAdapter {
	
	/**容器**/
	private List<Anthology> dataList = new ArrayList<Anthology>();
	
	/**LayoutInflater**/
	private LayoutInflater inflater=null;
	
	private Context mContext;

	
	public AnthologyListAdapter(Context context, List<Anthology> items) {
		// The cast requires an ArrayList; any other List type throws ClassCastException here.
		this.dataList = (ArrayList<Anthology>) items;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Anthology element = dataList.get(position);
		ViewHolder holder;
		
		if(convertView ==  null){
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_albumdetail_anthology, null);
			holder = new ViewHolder();
			holder.txt_anthology = (TextView) convertView.findViewById(R.id.txt_anthology);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// For position 2 and the name Pilot, the row reads "3.   Pilot", with three spaces after
		// the dot.
		holder.txt_name.setText((position+1)+".   "+element.getName());
		
		return convertView;
	}
	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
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
		public TextView txt_name;

	}
	
	

}
