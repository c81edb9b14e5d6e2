/*
 * Shows a loading panel for the ranking that starts hidden. showLoading fades it in with a frame
 * animation and the loading text. showError replaces the animation with a retry image and a
 * failure message, and dismissLoading fades the panel out and hides it. The retry image's click
 * handler comes from setRetryOnClickListener.
 */
package com.ixremex.cc.digg.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixremex.cc.R;
import com.ixremex.cc.digg.Utils;

public class DiggLoadingView extends RelativeLayout {

	AlphaAnimation animIn, animOut;
	
	ImageView diggingAnimView, digg_result_retry;
	TextView diggingTipView;
	
	OnClickListener onClickListener;
	//最後的結果使用的图片loading
	AnimationDrawable animationDrawable;
	
	Typeface fontFace = null;
	
	Context mContext = null;
	
	public DiggLoadingView(Context context) {
		super(context);
		fontFace = Utils.getTypeface(context);
		
		mContext = context;
		RelativeLayout.inflate(context, R.layout.digg_loading_view, this);
		diggingAnimView = (ImageView) findViewById(R.id.imageview_digging);
		digg_result_retry = (ImageView) findViewById(R.id.digg_result_retry);
		diggingTipView = (TextView) findViewById(R.id.textview_digging_tip);
		diggingTipView.setTypeface(fontFace);
		diggingTipView.setText(R.string.digg_rankinig_loading);
		// The resource is an animation list, so getDrawable returns an AnimationDrawable; it is
		// started once here, not each time showLoading runs.
		diggingAnimView.setImageResource(R.anim.anim_digg_score_digging);
		animationDrawable = (AnimationDrawable) diggingAnimView.getDrawable();
		animationDrawable.start();
		
		// Both fades last 500 ms and run opacity from 0 to 1 and from 1 to 0 respectively.
		animIn = new AlphaAnimation(0,1);
		animIn.setDuration(500);
		
		animOut = new AlphaAnimation(1,0);
		animOut.setDuration(500);
		// Hidden until showLoading or showError is called.
		setVisibility(GONE);
	}
	
	public void setRetryOnClickListener(OnClickListener l) {
		onClickListener = l;
		digg_result_retry.setOnClickListener(onClickListener);
	}

	public void showLoading() {
		startAnimation(animIn);
		// Resets any error state left by showError: hides the retry image, shows the animation
		// again and restores the loading text.
		digg_result_retry.setVisibility(GONE);
		diggingAnimView.setVisibility(VISIBLE);
		diggingTipView.setText(R.string.digg_rankinig_loading);
		setVisibility(View.VISIBLE);
	}

	public void dismissLoading() {
		startAnimation(animOut);
		setVisibility(GONE);
	}

	/**
	 * Unlike showLoading, starts no fade-in animation; the panel just becomes visible with the
	 * retry image.
	 */
	public void showError() {
		digg_result_retry.setVisibility(VISIBLE);
		diggingAnimView.setVisibility(GONE);
		diggingTipView.setText("加载排行榜失败");
		setVisibility(View.VISIBLE);
	}
}
