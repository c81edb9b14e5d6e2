package com.ixremex.cc.widget.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The view TagListView makes for one Tag: its title in a rounded outline.
 */
public class TagView extends TextView {

	public TagView(Context context) {
		super(context);
		init();
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		int horizontal = (int) (12 * density);
		int vertical = (int) (6 * density);
		setPadding(horizontal, vertical, horizontal, vertical);
		setGravity(Gravity.CENTER);
		// One line keeps each tag a single row tall, since TagListView measures tags without a
		// width limit.
		setSingleLine(true);
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(4 * density);
		// At densities below 1 the cast gives 0, e.g. 0.75 becomes 0. The max keeps the outline at
		// least 1 px wide.
		background.setStroke(Math.max(1, (int) density), Color.LTGRAY);
		setBackgroundDrawable(background);
	}
}
