/*
 * Binds a list of Actor records to rows that show each actor's name and a head image loaded from a
 * URL. getView inflates item_albumdetail_actors once per recycled view, caches its two child views
 * in a ViewHolder tag, and then fills them from the Actor at that position. setDataList swaps the
 * backing list and tells the attached list view to redraw.
 */
package com.ixremex.cc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixremex.cc.R;
import com.ixremex.cc.model.Actor;
import com.ixremex.cc.widget.RoundImage;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 演员适配器
 */
public class ActorsAdapter extends BaseAdapter {
	
	/**容器**/
	private List<Actor> dataList = new ArrayList<Actor>();
	
	/**LayoutInflater**/
	private LayoutInflater inflater=null;
	
	private Context mContext;

	
	/**
	 * The list is cast to ArrayList, so any other List implementation fails here with a
	 * ClassCastException.
	 */
	public ActorsAdapter(Context context,List<Actor> items) {
		this.dataList = (ArrayList<Actor>) items;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Actor element = dataList.get(position);
		ViewHolder holder;
		
		if(convertView ==  null){
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_albumdetail_actors, null);
			holder = new ViewHolder();
			holder.actor_item_icon = (RoundImage) convertView.findViewById(R.id.actor_item_icon);
			holder.actor_name = (TextView) convertView.findViewById(R.id.actor_name);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
	
		holder.actor_name.setText(""+element.actor_name);
		
		// The normal_head drawable is shown while the image downloads, and it stays if actor_head
		// cannot be loaded.
		UrlImageViewHelper.setUrlDrawable(holder.actor_item_icon, element.actor_head, R.drawable.normal_head);
		return convertView;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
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

	
	public List<Actor> getDataList() {
		return dataList;
	}
	
	public void setDataList(List<Actor> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
		
	}
	public static class ViewHolder {
		
		public TextView actor_name;
		public RoundImage actor_item_icon;
		
	}
	
	

}
