package com.ixremex.cc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

/**
 * The loading overlay of the base activities. Only one is ever attached: showing again removes the
 * previous one.
 */
class ProgressOverlay {

	private static final long LOADING_FADEOUT_MILLISECONDS = 200;
	private View progressView;

	void show(Activity activity, int layoutResId, int topMargin) {
		if (progressView != null) {
			// Stops a running fade-out before the old view is detached.
			progressView.clearAnimation();
			((ViewGroup) progressView.getParent()).removeView(progressView);
		}
		// Inflated without a parent, so only the layout params built below apply.
		progressView = activity.getLayoutInflater().inflate(layoutResId, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, topMargin, 0, 0);
		activity.addContentView(progressView, lp);
		// Keeps the overlay above content views added before it.
		progressView.bringToFront();
		progressView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fades the overlay out. Does nothing when no overlay was shown.
	 */
	void hide(Activity activity) {
		if (progressView == null) {
			return;
		}
		// A local copy, so the end callback hides this view even if show() has replaced
		// progressView in the meantime.
		final View view = progressView;
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_alpha_out);
		anim.setStartOffset(0);
		anim.setDuration(LOADING_FADEOUT_MILLISECONDS);
		// Holds the faded state until onAnimationEnd sets the view to GONE.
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
				// A faded view that is still VISIBLE would keep lying on top of the content. GONE
				// frees that area.
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(anim);
	}
}
