/*
 * Inflates a panel holding two text buttons, gives them the shared typeface, and slides the panel
 * in or out with the in_from_up and out_to_down animations. The buttons are public so that callers
 * can attach their own click handlers.
 */
package com.ixremex.cc.digg.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixremex.cc.R;
import com.ixremex.cc.digg.Utils;

public class DiggBagFullView extends RelativeLayout {
	Typeface fontFace = null;
	Animation hintIn, hintOut;
	public TextView txt_cancel, txt_clearup;
	private Context mContext;

	public DiggBagFullView(Context context) {
		super(context);
		mContext = context;
		hintOut = AnimationUtils.loadAnimation(context, R.anim.out_to_down);
		hintIn = AnimationUtils.loadAnimation(context, R.anim.in_from_up);
		RelativeLayout.inflate(context, R.layout.digg_bag_full, this);
		fontFace = Utils.getTypeface(context);
		txt_cancel = (TextView) findViewById(R.id.txt_cancel);			
		txt_clearup = (TextView) findViewById(R.id.txt_clearup);
		txt_cancel.setTypeface(fontFace);
		txt_clearup.setTypeface(fontFace);
	}
	
	/**
	 * Sets the view visible before starting the animation, so the slide-in plays on a view that is
	 * already shown.
	 */
	public void moveIn() {
		setVisibility(VISIBLE);
		startAnimation(hintIn);	
	}
	
	public void moveOut() {
		startAnimation(hintOut);
		setVisibility(GONE);
	}
}
