/*
 * Shows one banner image for a Video passed in the arguments and opens a detail screen when it is
 * tapped. The image is loaded from video.imageUrl, with a placeholder drawable until it arrives.
 * On a tap, type 2 opens the topic list with the video's title and id, and type 0 opens the album
 * player with its url, type and id. Any other type does nothing.
 */
package com.ixremex.cc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixremex.cc.R;
import com.ixremex.cc.activitis.AlbumDetailAndPlayerActivity;
import com.ixremex.cc.activitis.TopicVideoDetailListActivity;
import com.ixremex.cc.model.Video;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

/**
 * 首页的Fragment
 */
public class HeaderFragment extends Fragment {
	private View rootView ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        
		    rootView = inflater.inflate(
                    R.layout.fragment_header, container, false);
            ImageView itemsImg = (ImageView) rootView.findViewById(R.id.itemsImg);
            // The arguments must carry a Serializable Video under the key "Video"; otherwise the
            // view cannot be built.
            final Video video = (Video) getArguments().getSerializable("Video");
            UrlImageViewHelper.setUrlDrawable(itemsImg, video.imageUrl,R.drawable.normal_icon_1_3);
            
            // The listener sits on the whole root view, so taps anywhere in the banner count, not
            // only on the image.
            rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//视频(type 0专辑，1点播，2话题，3直播)
					int type = video.getType();
					switch (type) {
					case 2:
						Intent intent_detail = new Intent(getActivity(),TopicVideoDetailListActivity.class);
						intent_detail.putExtra(TopicVideoDetailListActivity.TOPIC_TITLE, video.title);
						intent_detail.putExtra(TopicVideoDetailListActivity.TOPIC_ID, video.id);
						startActivity(intent_detail);
						break;
					case 0:
	                	Intent intent = new Intent(getActivity(),AlbumDetailAndPlayerActivity.class);
	                	intent.putExtra("url", video.videoUrl);
	                	intent.putExtra("type", type);
	                	// For banner items the album id passed on is video.id, whereas
	                	// NormalAlbumsFragment passes albumId.
	                	intent.putExtra("album_Id", video.id);
	        			startActivity(intent);
						break;

					default:
						break;
					}
				}
			});
		
		
        return rootView;
	}

}
