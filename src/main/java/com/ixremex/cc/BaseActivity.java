package com.ixremex.cc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.ab.activity.AbActivity;
import com.ixremex.vego.utils.Dip2pxUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * Base of the AndBase screens: a loading overlay below the title bar, an empty-cache image and
 * swipe-back.
 */
public class BaseActivity extends AbActivity implements SwipeBackActivityBase {

	private final ProgressOverlay progress = new ProgressOverlay();
	private ImageView nodataImagetView;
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
		// The helper does not exist yet while AbActivity.onCreate runs.
		if (v == null && mSwipeBackHelper != null) {
			// Falls back to the helper's views when the window has no view with this id.
			v = mSwipeBackHelper.findViewById(id);
		}
		return v;
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		// Throws NullPointerException if called before onCreate has created the helper.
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

	/**
	 * Shows the loading overlay; the 50dp top margin leaves the title bar uncovered.
	 */
	public void showLoading() {
		progress.show(this, R.layout.loading_view_showtitle, Dip2pxUtil.dip2px(this, 50));
	}

	public void hideProgressView() {
		// Does nothing if showLoading was never called. Otherwise the overlay fades out rather
		// than vanishing at once.
		progress.hide(this);
	}

	/**
	 * Adds the empty-cache image once, centred in contentLayout (the setAbContentView area). Later
	 * calls only make it visible.
	 */
	public void showNodataCacheView() {
		// Built on the first call only, so repeated calls never add a second image.
		if (nodataImagetView == null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			nodataImagetView = new ImageView(this);
			nodataImagetView.setImageResource(R.drawable.offline_list_empty);
			nodataImagetView.setScaleType(ScaleType.CENTER_INSIDE);
			contentLayout.addView(nodataImagetView, lp);
		}
		// Makes the image visible again after HiddenNodataCacheView set it to GONE.
		nodataImagetView.setVisibility(View.VISIBLE);
	}

	public void HiddenNodataCacheView() {
		// There is nothing to hide until showNodataCacheView has created the view.
		if (nodataImagetView != null) {
			nodataImagetView.setVisibility(View.GONE);
		}
	}
}
