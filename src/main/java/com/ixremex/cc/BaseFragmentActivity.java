package com.ixremex.cc;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.ixremex.vego.utils.Dip2pxUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * Base of the fragment screens: a loading overlay (full screen or below the title) and
 * swipe-back.
 */
public class BaseFragmentActivity extends FragmentActivity implements SwipeBackActivityBase {

	private static final long LOADING_FADEOUT_MILLISECONDS = 200;
	private View progressView;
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

	/** Full-screen loading overlay. */
	public void showLoading() {
		addProgressView(R.layout.loading_view, 0);
	}

	/** Loading overlay with a 50dp top margin that leaves the title bar uncovered. */
	public void showTitleViewLoading() {
		addProgressView(R.layout.loading_view_showtitle, Dip2pxUtil.dip2px(this, 50));
	}

	/** A previous overlay is removed first, so only one is ever attached. */
	private void addProgressView(int layoutResId, int topMargin) {
		if (progressView != null) {
			progressView.clearAnimation();
			((ViewGroup) progressView.getParent()).removeView(progressView);
		}
		progressView = getLayoutInflater().inflate(layoutResId, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, topMargin, 0, 0);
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
}
