/*
 * Lays a full-screen loading overlay over the host activity's content and fades it out on request.
 * Both show methods fade any earlier overlay, inflate a new one and add it to the activity. The
 * title variant starts 50 dp lower, so the area above it stays uncovered. hideProgressView fades
 * whichever overlay was shown last and sets it GONE when the fade ends. The inflater is captured
 * in onCreate, so the show methods work only after onCreate has run.
 */
package com.ixremex.cc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixremex.cc.R;
import com.ixremex.vego.utils.Dip2pxUtil;

public class TabBaseFragment extends Fragment {
	private View progressView;
	private static final long LOADING_FADEOUT_MILLISECONDS = 200;
	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
	}

	public void showLoading(Activity context) {
		// The previous overlay is faded out before the field is pointed at the new one.
		if (progressView != null) {
			hideProgressView();
		}
		// The overlay is inflated with no parent, so its size comes from the MATCH_PARENT params
		// passed to addContentView.
		progressView = (LinearLayout) inflater.inflate(R.layout.loading_view,
				null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		context.addContentView(progressView, lp);
		progressView.bringToFront();
		progressView.setVisibility(View.VISIBLE);
	}
	public void showTitleViewLoading(Activity context) {
		if (progressView != null) {
			hideProgressView();
		}
		progressView = (LinearLayout) inflater.inflate(R.layout.loading_view_showtitle,
				null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Leaves a top gap of 50 dp, converted to pixels, so the title bar above the overlay stays
		// visible.
		lp.setMargins(0, Dip2pxUtil.dip2px(getActivity(), 50), 0, 0);
		context.addContentView(progressView, lp);
		progressView.bringToFront();
		progressView.setVisibility(View.VISIBLE);
	}
	/**
	 * Fade out the progress bar.
	 */
	public void hideProgressView() {
		if (progressView != null) {
			// The overlay's own context: a reply may come after the fragment has left its activity.
			Animation fadeoutAnime = AnimationUtils.loadAnimation(
					progressView.getContext(), R.anim.anim_alpha_out);
			fadeoutAnime.setStartOffset(0);
			fadeoutAnime.setDuration(LOADING_FADEOUT_MILLISECONDS);
			// Keeps the faded state after the animation ends, so the overlay does not flash back
			// to full opacity before it is set GONE.
			fadeoutAnime.setFillAfter(true);
			fadeoutAnime.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Setting the overlay GONE, not just leaving it transparent, stops it from
					// taking touches meant for the content below.
					progressView.setVisibility(View.GONE);
				}
			});
			progressView.startAnimation(fadeoutAnime);
		}
	}
}
