package com.ixremex.cc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

	private static final long LOADING_FADEOUT_MILLISECONDS = 200;
	private View progressView;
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
			v = mSwipeBackHelper.findViewById(id);
		}
		return v;
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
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
	 * Shows the loading overlay; the 50dp top margin leaves the title bar uncovered. A previous
	 * overlay is removed first.
	 */
	public void showLoading() {
		if (progressView != null) {
			progressView.clearAnimation();
			((ViewGroup) progressView.getParent()).removeView(progressView);
		}
		progressView = getLayoutInflater().inflate(R.layout.loading_view_showtitle, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, Dip2pxUtil.dip2px(this, 50), 0, 0);
		addContentView(progressView, lp);
		progressView.bringToFront();
		progressView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fades the overlay out. Does nothing when no overlay was shown.
	 */
	public void hideProgressView() {
		if (progressView == null) {
			return;
		}
		final View view = progressView;
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_out);
		anim.setStartOffset(0);
		anim.setDuration(LOADING_FADEOUT_MILLISECONDS);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(anim);
	}

	/**
	 * Adds the empty-cache image once, centred in contentLayout (the setAbContentView area). Later
	 * calls only make it visible.
	 */
	public void showNodataCacheView() {
		if (nodataImagetView == null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			nodataImagetView = new ImageView(this);
			nodataImagetView.setImageResource(R.drawable.offline_list_empty);
			nodataImagetView.setScaleType(ScaleType.CENTER_INSIDE);
			contentLayout.addView(nodataImagetView, lp);
		}
		nodataImagetView.setVisibility(View.VISIBLE);
	}

	public void HiddenNodataCacheView() {
		if (nodataImagetView != null) {
			nodataImagetView.setVisibility(View.GONE);
		}
	}
}
