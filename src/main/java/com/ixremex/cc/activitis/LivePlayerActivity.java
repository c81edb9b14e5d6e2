/*
 * Plays a live stream full screen. The stream URL, channel name and icon URL arrive as intent
 * extras under the three key constants. The name and icon are shown, and the URL plays in a
 * LiveGiraffePlayer locked to full screen. Pause, resume, destroy and configuration changes are
 * forwarded to the player. On rotation the video container fills the screen in landscape and, in
 * portrait, gets a 16:9 height computed from the stored screen width.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixremex.cc.BaseFragmentActivity;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.fragment.LivePlayerFragment;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import tcking.github.com.giraffeplayer.LiveGiraffePlayer;

public class LivePlayerActivity extends BaseFragmentActivity {

	/**
	 * Intent extra keys for the channel name, icon URL and stream URL, which callers use when
	 * starting this activity.
	 */
	public static final String live_name="live_name";
	public static final String live_icon="live_icon";
	public static final String live_URL="live_url";

	LiveGiraffePlayer player;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liveplay);
		// FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window extend
		// past the screen decorations.
		WindowManager.LayoutParams lpw=getWindow().getAttributes();
		lpw.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
		getWindow().setAttributes(lpw);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		video_fragment_lay=(RelativeLayout) findViewById(R.id.video_fragment_lay);
		LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		video_fragment_lay.setLayoutParams(lp);

		channel_icon=(ImageView) findViewById(R.id.channel_icon);
		channel_text=(TextView) findViewById(R.id.channel_text);
		liveSource = getIntent().getStringExtra(live_URL);
		liveName=getIntent().getStringExtra(live_name);
		liveImageurl=getIntent().getStringExtra(live_icon);
		player=new LiveGiraffePlayer(this);
		player.setFullScreenOnly(true);
		
		// Concatenating with "" turns a missing name into the text "null" rather than throwing;
		// the title below does the same.
		channel_text.setText(""+liveName);
		// The icon loads only for a non-empty URL; the callback adds nothing beyond the helper
		// setting the image.
		if(!TextUtils.isEmpty(liveImageurl))
		UrlImageViewHelper.setUrlDrawable(channel_icon, liveImageurl, new UrlImageViewCallback() {

			@Override
			public void onLoaded(ImageView imageView, Bitmap loadedBitmap,
					String url, boolean loadedFromCache) {
				
			}
		});
		// Without a URL nothing plays, but the title is still set.
		if(liveSource!=null)
			player.play(liveSource);
		player.setTitle(""+liveName);
	}
	
	String liveSource;
	String liveName;
	String liveImageurl;
	ImageView channel_icon;
	TextView channel_text;
	
	private RelativeLayout	video_fragment_lay;

	/**
	 * Read once, when the field is initialized. The portrait branch uses it for the height: 1080
	 * gives 1080*9/16 = 607 px, because integer division drops the .5.
	 */
	private int		w	= MainApplication.systemWidth;

	LivePlayerFragment vf=null;
	void initPlayerFragment() {
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		vf=new LivePlayerFragment();

		Bundle bundle=new Bundle();
		// The fragment receives the same stream URL under the "live_url" key, which matches
		// live_URL.
		bundle.putString("live_url", liveSource);
		vf.setArguments(bundle);
		
		ft.add(R.id.video_fragment_lay, vf);

		ft.commit();

	}
	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: 25 dp at density 1.5 gives 37.5 +
	 * 0.5 = 38 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The null checks guard each forward to the player.
		if(player!=null)player.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(player!=null)player.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(player!=null)player.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(player!=null)player.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape the container matches its parent in both directions.
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			int w = displayMetrics.widthPixels;
			int h= displayMetrics.heightPixels;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			video_fragment_lay.setLayoutParams(lp);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// In portrait the height is w*9/16 from the stored width, not from the current display
			// metrics.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,w*9/16);
			video_fragment_lay.setLayoutParams(lp);
		}
	}	

}
