// Stand-in for AndBase's AbInnerViewPager: a ViewPager that stops its scrolling parent from taking horizontal drags.
package com.ab.view.sample;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

public class AbInnerViewPager extends ViewPager {

	private ScrollView parentScrollView;
	private ListView parentListView;
	private float downX;
	private float downY;

	public AbInnerViewPager(Context context) {
		super(context);
	}

	public AbInnerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	public void setParentListView(ListView parentListView) {
		this.parentListView = parentListView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			if (parentScrollView != null) {
				parentScrollView.requestDisallowInterceptTouchEvent(true);
			}
			if (parentListView != null) {
				parentListView.requestDisallowInterceptTouchEvent(true);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
