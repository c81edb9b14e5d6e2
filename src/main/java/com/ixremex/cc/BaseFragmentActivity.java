package com.ixremex.cc;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixremex.vego.utils.Dip2pxUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * Base of the fragment screens: a loading overlay (full screen or below the title) and
 * swipe-back.
 */
public class BaseFragmentActivity extends FragmentActivity implements SwipeBackActivityBase {

	private final ProgressOverlay progress = new ProgressOverlay();
	private SwipeBackActivityHelper mSwipeBackHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, so subclasses may call setSwipeBackEnable in their own onCreate.
		mSwipeBackHelper = new SwipeBackActivityHelper(this);
		mSwipeBackHelper.onActivityCreate();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mSwipeBackHelper.onPostCreate();
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// mSwipeBackHelper is still null while FragmentActivity.onCreate runs, so lookups then use
		// the window alone.
		if (v == null && mSwipeBackHelper != null) {
			v = mSwipeBackHelper.findViewById(id);
		}
		return v;
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		// Throws NullPointerException before onCreate has created the helper.
		return mSwipeBackHelper.getSwipeBackLayout();
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		getSwipeBackLayout().scrollToFinishActivity();
	}

	/** Full-screen loading overlay. */
	public void showLoading() {
		// With a top margin of 0, the overlay also covers the title bar.
		progress.show(this, R.layout.loading_view, 0);
	}

	/** Loading overlay with a 50dp top margin that leaves the title bar uncovered. */
	public void showTitleViewLoading() {
		progress.show(this, R.layout.loading_view_showtitle, Dip2pxUtil.dip2px(this, 50));
	}

	public void hideProgressView() {
		// One overlay serves both show methods. Does nothing if neither was called.
		progress.hide(this);
	}
}
