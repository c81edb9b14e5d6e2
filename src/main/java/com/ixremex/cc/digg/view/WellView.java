/*
 * Builds a well scene in code: a well, its lid, a floating "click me" hint and a hidden countdown
 * image, with effect sounds from a SoundPool. The view starts GONE and is made visible by the end
 * listener of apearAnimation, which also starts a lid shake that repeats every 3 s while
 * isWellShake holds. Taps on the lid go to OnClickWellInterface. When not started with the well,
 * prepare_to_count_down later runs start_count_down, which lifts and hides the lid and chains a
 * 3-2-1 countdown through numbAnimation's end listener. reset brings back the lid and hint and
 * restarts the shake, and the sound pool is released on detach.
 */
package com.ixremex.cc.digg.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixremex.cc.R;
import com.ixremex.cc.digg.DiggingActivity;
import com.ixremex.vego.utils.DensityUtil;

public class WellView extends RelativeLayout {

	FrameLayout mRootView;
	Context mContext;
	OnClickWellInterface mOnClickWellInterface;
	DiggHintView diggHitHintView;

	/**
	 * Loaded once in initAnimations and shared between views, so the listeners attached there run
	 * for every view that plays the same instance.
	 */
	Animation moveupAnimation, movedownAnimation, apearAnimation, disApearAnimation, shakeAnimation, numbAnimation,
			floatingAnimation, loadingShakeAnimation, wellRotateAnimation;
	
	/**
	 * Sample ids returned by soundPool.load in initViews and passed to play in the animation
	 * listeners.
	 */
	int well_clicked,well_count_down,well_open;

	ImageView well_lid, ranking, arraw, digTogether, numTxt, well, wabao;
	RelativeLayout layout_well;
	
	/**
	 * Up to 5 sounds may play at once on the music stream; the pool is released in
	 * onDetachedFromWindow.
	 */
	SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

	/**
	 * The view hides itself before building its children; start_with_well decides whether
	 * prepare_to_count_down does anything.
	 */
	public WellView(Context context, Handler backgroundHandler, AttributeSet attrs,
			OnClickWellInterface onClickWellInterface, boolean start_with_well) {
		super(context, attrs);
		setVisibility(GONE);
		mStart_with_well = start_with_well;
		mContext = context;
		mOnClickWellInterface = onClickWellInterface;
		this.backgroundHandler = backgroundHandler;
		initViews();
		isStart = false;
	}

	/**
	 * initAnimations runs first because the appear animation started at the end of this method and
	 * the lid's listeners need those instances.
	 */
	void initViews() {

		initAnimations();
		isStart = false;

		numTxt = new ImageView(mContext);
		numTxt.setImageResource(R.drawable.wabao_countthree);
		numTxt.setVisibility(GONE);
		RelativeLayout.LayoutParams numlP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		numlP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		numlP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The countdown digit sits 180dp above the bottom, over the well, and stays GONE until
		// start_count_down.
		numlP.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 180));
		addView(numTxt, numlP);
		
		
		layout_well = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams layout_wellLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout_wellLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		addView(layout_well, layout_wellLP);
		

		well = new ImageView(mContext);
		well.setBackgroundResource(R.drawable.well);
		MarginLayoutParams mp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mp.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 110));
		RelativeLayout.LayoutParams welllP = new RelativeLayout.LayoutParams(mp);
		welllP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		welllP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layout_well.addView(well, welllP);

		well_lid = new ImageView(mContext);
		well_lid.setBackgroundResource(R.drawable.digg_well_lid);
		RelativeLayout.LayoutParams well_lidLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		well_lidLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		well_lidLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		well_lidLP.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 114));
		layout_well.addView(well_lid, well_lidLP);

		wabao = new ImageView(mContext);
		wabao.setBackgroundResource(R.drawable.digg_clickme);
		RelativeLayout.LayoutParams wabaoLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		wabaoLp.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 160));
		wabaoLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		wabaoLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// The hint bobs forever; reset reattaches the same instance when the hint comes back.
		floatingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_floating);
		floatingAnimation.setRepeatCount(Animation.INFINITE);
		addView(wabao, wabaoLp);
		wabao.setAnimation(floatingAnimation);

		well_lid.setOnClickListener(clickWell);
		// Animates the whole view while it is still GONE; its end listener is the only place that
		// sets it VISIBLE and starts the first lid shake.
		startAnimation(apearAnimation);
		
		
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				
			}
		});
		well_clicked=soundPool.load(getContext(), R.raw.normal_clicked, 1);
		well_count_down=soundPool.load(getContext(), R.raw.well_count_down, 1);
		well_open=soundPool.load(getContext(), R.raw.well_open, 1);
		
		
	}

	public void setWellClickable(boolean clickable) {
		isClickable = clickable;
	}

	/**
	 * Only acts when the view was not started with the well; pre_time is the delay in milliseconds
	 * before the countdown, run on a Handler bound to the calling thread's looper.
	 */
	public void prepare_to_count_down(long pre_time) {
		if (!mStart_with_well) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					start_count_down();
				}
			}, pre_time);

		}
	}

	/**
	 * The order matters: isWellShake is cleared before the lid moves up, so the pending 3 s shake
	 * loop stops at its next check instead of restarting the lid animation.
	 */
	private void start_count_down() {
		// Starts at 3; the numbAnimation end listener counts down to 1 and then finishes the
		// sequence.
		countNum = 3;
		numTxt.setImageResource(R.drawable.wabao_countthree);
		well_lid.clearAnimation();
		numTxt.setVisibility(View.VISIBLE);
		numTxt.startAnimation(numbAnimation);

		wabao.setVisibility(GONE);
		wabao.setAnimation(disApearAnimation);
		if (mStart_with_well) {
			arraw.clearAnimation();
			wabao.clearAnimation();
			arraw.setVisibility(View.GONE);
		}
		layout_well.clearAnimation();
		well_lid.setClickable(false);
		well_lid.clearAnimation();
		isWellShake = false;
		well_lid.startAnimation(moveupAnimation);
	}

	int countNum = 3;
	boolean isWellShake = true;

	/**
	 * Undoes start_count_down: the lid is made clickable and visible again, the hint reappears,
	 * and the shake loop restarts only if the countdown had stopped it, which avoids running two
	 * loops.
	 */
	public void reset() {
		countNum = 3;

		if (well_lid != null) {
			well_lid.setClickable(true);
			if (wabao != null && wabao.getVisibility() == GONE) {
				wabao.setVisibility(View.VISIBLE);
				wabao.setAnimation(floatingAnimation);
			}

			if (well_lid.getVisibility() == GONE) {
				well_lid.setVisibility(View.VISIBLE);
				// The shared apearAnimation end listener also sets this view VISIBLE and starts
				// the shake once isWellShake is true.
				well_lid.startAnimation(apearAnimation);

			}

			if (!isWellShake) {
				well_lid.startAnimation(wellRotateAnimation);
				isWellShake = true;
			}

		}
	}

	/**
	 * Only stored by setWellClickable; lid taps are enabled or disabled through setWellClick and
	 * well_lid.setClickable instead.
	 */
	private boolean isClickable = false;
	OnClickListener clickWell = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (mOnClickWellInterface != null) {
				mOnClickWellInterface.onClickWell();
			}
		}
	};

	public void setWellClick(boolean isClick) {
		well_lid.setClickable(isClick);
	}

	/**
	 * Disables the lid and replaces any running animation with a shake that repeats almost without
	 * end, but only while the lid is visible.
	 */
	public void showLoading() {
		well_lid.setClickable(false);

		if (well_lid != null && well_lid.getVisibility() == View.VISIBLE) {
			well_lid.clearAnimation();
			well_lid.startAnimation(loadingShakeAnimation);
		}

	}

	public interface OnClickWellInterface {
		void onClickWell();
	}

	boolean mStart_with_well;
	Handler backgroundHandler;
	boolean isStart;

	

	/**
	 * Loads every animation and wires the listeners that drive the countdown and the shake loop.
	 */
	void initAnimations() {

		wellRotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_well_rotate);
		loadingShakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_loading_shake);
		loadingShakeAnimation.setRepeatCount(Integer.MAX_VALUE);
		loadingShakeAnimation.setRepeatMode(Animation.RESTART);
		apearAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_alpha_in);
		disApearAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_alpha_out);
		shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_screen_shake);
		numbAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_merchant_num);
		moveupAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_moveup);
		movedownAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_arrow_move_down);

		// Without fill-after the lid would jump back into place at the end, so the end listener
		// hides it instead.
		moveupAnimation.setFillAfter(false);
		moveupAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
				soundPool.play(well_clicked, 0.4f, 0.4f, 10, 0, 1f);
				soundPool.play(well_count_down, 0.4f, 0.4f, 10, 0, 1f);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				well_lid.clearAnimation();
				well_lid.setVisibility(View.GONE);
			}
		});

		numbAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Each digit waits 800 ms after its pop animation. Trace: 3 ends, count becomes 2
				// and the "two" image plays at 0.7 volume; then 1, "one" at full volume; when 1
				// ends the digit fades out and the open sound plays, and since no new animation
				// starts the chain stops. turnUpDrumBeat runs after each of the three steps, so
				// the host context must be a DiggingActivity.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if (countNum > 1) {
							countNum--;
							if (countNum == 2) {
								numTxt.setImageResource(R.drawable.wabao_counttwo);
								soundPool.play(well_count_down, 0.7f, 0.7f, 10, 0, 1f);
							} else {
								numTxt.setImageResource(R.drawable.wabao_countone);
								soundPool.play(well_count_down, 1f, 1f, 10, 0, 1f);
							}
							numTxt.startAnimation(numbAnimation);
							
						} else if (countNum == 1) {
							numTxt.startAnimation(disApearAnimation);
							numTxt.setVisibility(View.GONE);
							soundPool.play(well_open, 1f, 1f, 10, 0, 1f);
						}
						((DiggingActivity)getContext()).turnUpDrumBeat();
					}
				}, 800);

			}
		});

		// Overrides the XML duration, so the view stays hidden for one second before the shake
		// starts.
		apearAnimation.setDuration(1000);
		apearAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				setVisibility(VISIBLE);
				if(isWellShake){
					well_lid.startAnimation(wellRotateAnimation);
				}
			}
		});
		wellRotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Checked both here and when the delayed task runs, so a countdown started during
				// the 3 s gap still stops the loop.
				if (isWellShake) {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isWellShake) {
								well_lid.startAnimation(wellRotateAnimation);
							}

						}
					}, 3000);
				}

			}
		});

	}

	private boolean hasDetachedFromWindow = false;

	@Override
	protected void onDetachedFromWindow() {
		// Releasing the pool frees its loaded samples, so this view cannot play sounds after it
		// has been detached.
		hasDetachedFromWindow = true;
		if(soundPool!=null){
			soundPool.release();
		}
		super.onDetachedFromWindow();
	}

}
