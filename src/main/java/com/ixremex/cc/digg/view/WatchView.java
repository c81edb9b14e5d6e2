package com.ixremex.cc.digg.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixremex.cc.R;
import com.ixremex.cc.digg.Utils;

/**
 * Countdown dial with a second hand that turns once over the whole countdown, a number above it
 * updated every second, and a shaking watch body.
 */
public class WatchView extends RelativeLayout {
	CountDownTimer  myCountTimer = null;
	/**
	 * The value is static, so every constructor call resets the duration for all instances. It is
	 * stored in milliseconds.
	 */
	public static long countDown = 20*1000;
	SpriteHitControllerView.HintView hintView;
	SpriteHitControllerView spriteHitControllerView;
	boolean isStart = false;

	long lastHintTime ;
	WatchViewListener watchViewListener = null;
	long runningSeconds = 0;
	
	int padding = 10;
	int timerLeft = 10;
	int timerTop = 80;
	int textLeft = 80;
	int textTop = 10;
	
	Typeface typefaceSmooth;
	Context mContext;
	LinearLayout watchLayout;
	TextView timeShowView;
	ImageView fingerView;
	
	/**
	 * Fixed IDs let the RelativeLayout BELOW rule place the watch under the time text.
	 */
	int ID_WATCH = 0x9F09008A;
	int ID_TIMETEXT = 0x9F09008B;
	Animation numbAnimation,disApearAnimation;
	public interface WatchViewListener {
		void onFinish(long countTime);
		void watchViewonTick(long millisUntilFinished);
	}
	
	public void setWatchViewListener(WatchViewListener watchListener) {
		this.watchViewListener = watchListener;
	}

	public WatchView(Context context, int countTime) {
		super(context);
		this.mContext = context;
		WatchView.countDown = countTime * 1000;
		typefaceSmooth = Utils.getTypeface(context);

		padding = getResources().getDimensionPixelSize(R.dimen.digging_watch_padding);
		timerLeft = getResources().getDimensionPixelSize(R.dimen.digging_watch_timer_left);
		timerTop = getResources().getDimensionPixelSize(R.dimen.digging_watch_timer_top);
		textLeft = getResources().getDimensionPixelSize(R.dimen.digging_watch_text_left);
		textTop = getResources().getDimensionPixelSize(R.dimen.digging_watch_text_top);

		init();
	}

	private void init() {
		timeShowView = new TextView(mContext);
		timeShowView.setTextSize(36.0f);
		timeShowView.setPadding(padding * 2, padding, padding, padding / 2);
		timeShowView.setGravity(Gravity.CENTER);
		timeShowView.setTypeface(typefaceSmooth);
		timeShowView.setId(ID_TIMETEXT);
		timeShowView.setTextColor(mContext.getResources().getColor(R.color.digg_watch_time));
		
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lps.topMargin = textTop;
		lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(timeShowView, lps);
		
		RelativeLayout.LayoutParams lps1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lps1.topMargin = timerTop;
		lps1.leftMargin = timerLeft;
		lps1.addRule(RelativeLayout.BELOW,ID_TIMETEXT);
		watchLayout = new LinearLayout(mContext);
		watchLayout.setBackgroundResource(R.drawable.digg_watch_bg);

		fingerView = new ImageView(mContext);
		fingerView.setImageResource(R.drawable.digg_watch_finger);
		watchLayout.setId(ID_WATCH);
		watchLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		watchLayout.addView(fingerView);
		
		addView(watchLayout, lps1);

		
		numbAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_merchant_num);
		disApearAnimation = new AlphaAnimation(1.0f, 0.0f);
		// When stopped, the whole view fades out over 500 ms after a 3-second pause and stays
		// hidden.
		disApearAnimation.setStartOffset(3000);
		disApearAnimation.setDuration(500);
		disApearAnimation.setFillAfter(true);
	}
	void startFingerAnim(View v) {
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 1);
		rotateAnimation.setDuration(countDown);
		rotateAnimation.setFillAfter(true);
		v.startAnimation(rotateAnimation);
	}
	/**
	 * runningSeconds holds whole seconds left minus one, as set by onTick, so it is multiplied by
	 * 1000. For example, with countDown 20000 and runningSeconds 9: (20000 - 9000) × 360 / 20000 =
	 * 198 degrees. The 1 ms fill-after rotation freezes the hand at that angle.
	 */
	void stopFingerAnim(View v){
		v.clearAnimation();
		// At 1 second or less, the hand is only cleared and not re-posed.
		if (runningSeconds > 1) {
			float toDegrees =  (countDown - runningSeconds*1000)*360.0f/(countDown);
			RotateAnimation rotateAnimation = new RotateAnimation(0, toDegrees,
					Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 1);
			rotateAnimation.setDuration(1);
			rotateAnimation.setFillAfter(true);
			v.startAnimation(rotateAnimation);
		}
	}
	
	/**
	 * A small sway repeats every 800 ms until stop. It is cleared on its next repeat once isStart
	 * is false.
	 */
	void startTimerAnim(final View v) {
		final RotateAnimation rotateAnimation1 = new RotateAnimation(-5, 5,
				Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 1);
		rotateAnimation1.setDuration(100);
		final RotateAnimation rotateAnimation2 = new RotateAnimation(-3, 3,
				Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 1);
		rotateAnimation2.setDuration(100);
		rotateAnimation2.setStartOffset(800);
		rotateAnimation2.setRepeatCount(Animation.INFINITE);
		rotateAnimation2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				if (!isStart) {
					v.clearAnimation();
				}
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				v.startAnimation(rotateAnimation1);
			}
		});
		v.startAnimation(rotateAnimation2);
	}

	public void start() {
		if (!isStart) {
			isStart = true;
			runningSeconds = 0;
			startFingerAnim(fingerView);
			startTimerAnim(watchLayout);
			// Ticks every second. A new timer is made on each start because a cancelled timer is
			// dropped.
			myCountTimer = new WatchCount(countDown, 1000);
			myCountTimer.start();
		}
	}
	public void stop() {
		if (isStart){
			isStart = false;
			stopFingerAnim(fingerView);
			startAnimation(disApearAnimation);
			if (myCountTimer != null) {
				myCountTimer.cancel();
				myCountTimer = null;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (myCountTimer != null) {
			myCountTimer.cancel();
			myCountTimer = null;
		}
	}


	public class WatchCount extends CountDownTimer {

		public WatchCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The listener gets the full configured duration, not the elapsed time. stop() then
			// cancels this timer and nulls the reference.
			watchLayout.clearAnimation();
			timeShowView.setText("时间到");
			if (watchViewListener != null) {
				watchViewListener.onFinish(countDown);
			}
			stop();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the value, so the display can show one less than the true
			// remaining seconds.
			long showtime = millisUntilFinished/1000;
			timeShowView.setText(showtime+"");
			runningSeconds = showtime - 1;
			if (isStart) {
				timeShowView.startAnimation(numbAnimation);
			} else {
				timeShowView.startAnimation(numbAnimation);
			}
			if (watchViewListener != null) {
				watchViewListener.watchViewonTick(millisUntilFinished);
			}
		}
	}
	
}
