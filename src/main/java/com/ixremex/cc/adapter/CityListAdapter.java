package com.ixremex.cc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixremex.cc.R;
import com.ixremex.cc.model.City;

import java.util.List;

/**
 * City rows showing City.name.
 */
public class CityListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	List<City> cities;

	public CityListAdapter(Context context) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list comes from an intent extra and may be null.
		return cities == null ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever the list changes.
		return position;
	}

	public void setDataList(List<City> dataList) {
		this.cities = dataList;
		// The given list is kept as is, not copied, and the rows are redrawn from it.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled. The text is set on every call, whether the row is new or reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_citylist, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_title)).setText(cities.get(position).name);
		return convertView;
	}

}
