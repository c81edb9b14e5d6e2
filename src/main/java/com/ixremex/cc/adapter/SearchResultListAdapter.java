/*
 * Binds Album search results to rows from item_searchresult, each with a picture sized from the
 * screen width, a title and an explanation. The album list is held by reference from the
 * constructor or setDataList, and each inflated row stores its ViewHolder as its tag. Every view
 * is written on each call, so a recycled row never keeps data from an earlier album.
 */
package com.ixremex.cc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.model.Album;
import com.ixremex.vego.utils.Dip2pxUtil;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class SearchResultListAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;

	List<Album> albums;
	
	public SearchResultListAdapter(Context context,List<Album> _albums){
		this.mContext = context;
		this.mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.albums = _albums;
	}
	@Override
	public int getCount() {
		return albums == null ? 0 : albums.size();
	}
	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<Album> getDataList() {
		return albums;
	}

	public void setDataList(List<Album> dataList) {
		this.albums = dataList;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		Album element = albums.get(position);
		
		if(convertView == null){
			// Inflating against the parent without attaching it lets the row root's layout
			// attributes apply; the list attaches the row itself.
			convertView = mInflater.inflate(R.layout.item_searchresult, parent,false);
			holder.ImgId_album_pic = (ImageView)convertView.findViewById(R.id.ImgId_album_pic);
			holder.txtId_album_detail = (TextView)convertView.findViewById(R.id.txtId_album_detail);
			holder.txtId_album_title = (TextView)convertView.findViewById(R.id.txtId_album_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Width is half the screen less 50dp, and height is half of that: with systemWidth 1080
		// and dip2px(50) giving 150, the picture is 540-150 = 390 wide and 195 tall.
		holder.ImgId_album_pic.getLayoutParams().width = MainApplication.systemWidth / 2
				- Dip2pxUtil.dip2px(mContext, 50);
		holder.ImgId_album_pic.getLayoutParams().height = (MainApplication.systemWidth / 2
				- Dip2pxUtil.dip2px(mContext, 50))/2;
		String title = element.title;
		String explain = element.explain;
		holder.txtId_album_title.setText(title);
		holder.txtId_album_detail.setText(explain);
		// The image URL is passed without an emptiness check; normal_icon_1_2 is the placeholder.
		UrlImageViewHelper.setUrlDrawable(holder.ImgId_album_pic, element.imageUrl,R.drawable.normal_icon_1_2);
		return convertView;
	}
	
	class ViewHolder{
		ImageView ImgId_album_pic;
		TextView txtId_album_detail;
		TextView txtId_album_title;
	}

}
