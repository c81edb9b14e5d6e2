/*
 * Binds live channels to rows, each showing the channel name and, when the channel has one, a
 * full-width picture. The caller chooses the row layout through layoutResourceId, but that layout
 * must contain txt_title and img_ranking views, which getView caches in a ViewHolder tag.
 * setDataList swaps the list and redraws.
 */
package com.ixremex.cc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.model.Live_Channel;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends BaseAdapter {
	
	/**容器**/
	private List<Live_Channel> dataList = new ArrayList<Live_Channel>();
	
	/**LayoutInflater**/
	private LayoutInflater inflater=null;
	
	private Context mContext;
	private int layoutResourceId;

	
	/**
	 * layoutResourceId is inflated for every new row, so all rows of one adapter share the same
	 * layout.
	 */
	public LiveListAdapter(Context context, int layoutResourceId, List<Live_Channel> items) {
		this.dataList = items;
		this.mContext = context;
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Live_Channel element = dataList.get(position);
		ViewHolder holder;
		
		if(convertView ==  null){
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResourceId, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.txt_title);
			holder.img = (ImageView) convertView.findViewById(R.id.img_ranking);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		if(!TextUtils.isEmpty(element.img_url)){
			// The picture spans the screen width at half that height: a systemWidth of 1080 gives
			// a 1080 by 540 image. The size is set before the load starts.
			holder.img.getLayoutParams().width = MainApplication.systemWidth;
			holder.img.getLayoutParams().height = MainApplication.systemWidth/2;
			UrlImageViewHelper.setUrlDrawable(holder.img,element.img_url, R.drawable.normal_icon_1_2, new UrlImageViewCallback() {
						@Override
						public void onLoaded(ImageView imageView, Bitmap loadedBitmap,String url, boolean loadedFromCache) { }
			});
			
		}
		// Concatenation with an empty string turns live_name into a String, whatever its type.
		holder.text.setText(""+element.live_name);
		return convertView;
	}
	@Override
	public int getCount() {
		// A null list yields zero rows.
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

	
	public List<Live_Channel> getDataList() {
		return dataList;
	}
	
	public void setDataList(List<Live_Channel> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
		
	}
	public static class ViewHolder {
		public TextView text;
		public ImageView img;
		
	}

	
	

}
