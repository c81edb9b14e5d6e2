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

/**
 * Album rows (image, title, explain) of one category; same rows as SearchResultListAdapter.
 */
public class AblumListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	List<Album> albums;

	public AblumListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list from the server may be null.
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

	public void setDataList(List<Album> dataList) {
		this.albums = dataList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Album element = albums.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_searchresult, parent, false);
			holder.ImgId_album_pic = (ImageView) convertView.findViewById(R.id.ImgId_album_pic);
			holder.txtId_album_detail = (TextView) convertView.findViewById(R.id.txtId_album_detail);
			holder.txtId_album_title = (TextView) convertView.findViewById(R.id.txtId_album_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Half the screen width minus 50dp, at 2:1.
		holder.ImgId_album_pic.getLayoutParams().width = MainApplication.systemWidth / 2
				- Dip2pxUtil.dip2px(mContext, 50);
		holder.ImgId_album_pic.getLayoutParams().height = (MainApplication.systemWidth / 2
				- Dip2pxUtil.dip2px(mContext, 50)) / 2;
		holder.txtId_album_title.setText(element.title);
		holder.txtId_album_detail.setText(element.explain);
		UrlImageViewHelper.setUrlDrawable(holder.ImgId_album_pic, element.imageUrl, R.drawable.normal_icon_1_2);
		return convertView;
	}

	class ViewHolder {
		ImageView ImgId_album_pic;
		TextView txtId_album_detail;
		TextView txtId_album_title;
	}

}
