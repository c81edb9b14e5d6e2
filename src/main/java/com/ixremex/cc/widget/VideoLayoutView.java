/*
 * A LinearLayout subclass that adds no behaviour and only exposes the four standard constructors.
 */
package com.ixremex.cc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class VideoLayoutView extends LinearLayout {

	/**
	 * LinearLayout's four-argument constructor exists only from API level 21; the class-level
	 * SuppressLint silences the lint check for it.
	 */
	public VideoLayoutView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public VideoLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VideoLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoLayoutView(Context context) {
		super(context);
	}

}
