package com.ixremex.cc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixremex.cc.R;
import com.ixremex.cc.model.WebVideoNavigation;

import java.util.List;

/**
 * Website navigation rows: logo (R.id.img_logo) and name (R.id.txt_name) in the given row layout.
 */
public class WebNavListAdapter extends ArrayAdapter<WebVideoNavigation> {
	private LayoutInflater mInflater;
	private int mResource;

	public WebNavListAdapter(Context context, int resource, List<WebVideoNavigation> objects) {
		super(context, resource, objects);
		this.mInflater = LayoutInflater.from(context);
		// Kept for getView, which inflates its own rows instead of using ArrayAdapter's default
		// view.
		this.mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and false takes the parent's layout params without
			// attaching the row.
			convertView = mInflater.inflate(mResource, parent, false);
		}
		// getLogo must return a drawable resource id.
		WebVideoNavigation item = getItem(position);
		((ImageView) convertView.findViewById(R.id.img_logo)).setImageResource(item.getLogo());
		((TextView) convertView.findViewById(R.id.txt_name)).setText(item.getName());
		return convertView;
	}
}
