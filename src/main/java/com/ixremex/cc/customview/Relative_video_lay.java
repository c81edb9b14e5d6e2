/*
 * A RelativeLayout that, from any of its four constructors, inflates the fragment_video_player
 * layout and adds it as a child, so the player layout can be placed in XML as one view.
 */
package com.ixremex.cc.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixremex.cc.R;

@SuppressLint("NewApi")
public class Relative_video_lay extends RelativeLayout {

	View childView;
	Context mContext;
	LayoutInflater mLayoutInflater;

	public Relative_video_lay(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);

	}

	public Relative_video_lay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public Relative_video_lay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Relative_video_lay(Context context) {
		super(context);
		init(context);
	}

	/**
	 * With a null root the inflated layout's own layout_ attributes are not applied, and addView
	 * gives it this layout's default parameters instead.
	 */
	@SuppressLint("InflateParams")
	private void init(Context context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		childView = mLayoutInflater.inflate(R.layout.fragment_video_player, null);
		this.addView(childView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}
}
