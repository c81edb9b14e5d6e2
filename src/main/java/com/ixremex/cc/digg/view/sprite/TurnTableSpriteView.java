/*
 * Draws a zombie image that tilts back and forth by stacking rotation animations in one shared
 * AnimationSet, which is re-applied to the view after each addition. playAppear adds a looping
 * floating animation and starts a handler tick once a second. While no hit has landed in the last
 * second, each tick schedules a small idle swing a second later. playHit records the hit time,
 * which pauses those idle swings, and adds a rotation whose size and length grow with power. Both
 * paths drop the set's oldest entry once it holds more than eight, and a detach from the window
 * clears every pending tick and swing.
 */
package com.ixremex.cc.digg.view.sprite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.ixremex.cc.R;

import java.util.Random;

@SuppressLint("NewApi")
public class TurnTableSpriteView extends ImageView implements SpriteInterface {
	Context mContext;
    TurnTableSpriteView view;
	AnimationSet rootAnim;
	RotateAnimation freeClockwise;
	RotateAnimation freeAnticlockwise;
	Animation floatingAnimation;

	public TurnTableSpriteView(Context context) {
		super(context);
		mContext = context;
		view = this;
		
		setImageResource(R.drawable.digg_sprite_zombie_mid);
		
		// Holds every animation this view shows; the children keep their own interpolators, and
		// fill-after keeps the last pose once the set ends.
		rootAnim = new AnimationSet(false);
		rootAnim.setFillAfter(true);
		
		// Starting tilt: a 25 degree clockwise turn about the image centre over five seconds, part
		// of the set from construction on.
		freeClockwise=new RotateAnimation(0, 25,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
		freeClockwise.setDuration(5000);
		rootAnim.addAnimation(freeClockwise);
		
	}

	@Override
	public void prepare(int w, int h) throws SpriteLoadedExcetion {

	}

	@Override
	public void playAppear() {
		// Loaded anew on each call; once it is non-null, onAttachedToWindow knows the tick has
		// been started before.
		floatingAnimation = AnimationUtils
				.loadAnimation(getContext(), R.anim.anim_floating);
		floatingAnimation.setRepeatCount(Animation.INFINITE);
		rootAnim.addAnimation(floatingAnimation);
		view.setAnimation(rootAnim);
		// First tick, one second out; with the extra one-second post in handleMessage, the first
		// idle swing comes about two seconds after appearing.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(), 1000);
	}

	// Ticks every second; when not hit for a while, adds a small idle swing.
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The idle swing runs only when the last hit is more than a second old. The tick
			// re-sends itself while the view is attached; a detach stops it and a reattach starts
			// it again.
			if (System.currentTimeMillis() - lastHitTime > 1000) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						// A coin flip picks a 0 to 10 degree swing or a 10 to 0 one, each lasting
						// five seconds. As in playHit, the oldest animation goes first once the
						// set holds more than eight.
						if (rootAnim.getAnimations().size() > 8) {
							rootAnim.getAnimations().remove(0);
						}
						if(new Random().nextInt(2) == 1){
							RotateAnimation freeClockwise=new RotateAnimation(0, 10,
					                Animation.RELATIVE_TO_SELF, 0.5f,
					                Animation.RELATIVE_TO_SELF, 0.5f);
							freeClockwise.setDuration(5000);
							freeClockwise.setFillAfter(true);
							rootAnim.addAnimation(freeClockwise);
							view.setAnimation(rootAnim);
						} else {
							RotateAnimation freeAnticlockwise=new RotateAnimation(10, 0,
					                Animation.RELATIVE_TO_SELF, 0.5f,
					                Animation.RELATIVE_TO_SELF, 0.5f);
							freeAnticlockwise.setDuration(5000);
							freeAnticlockwise.setFillAfter(true);
							rootAnim.addAnimation(freeAnticlockwise);
							view.setAnimation(rootAnim);
							
						}
					}
				}, 1000);

			}
			// Re-arms the tick every time, so it runs once a second until onDetachedFromWindow
			// clears the queue.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(), 1000);
		};
	};

	/**
	 * Zero until the first hit, so the idle check passes from the start.
	 */
	long lastHitTime;
	/**
	 * Running sum of hit tilts in degrees: plus 20*power for a clockwise hit, minus it for an
	 * anticlockwise one.
	 */
	float rawX = 0f;

	@Override
	public void playHit(float power, int direction, float lifeRemain) {
		lastHitTime = System.currentTimeMillis();
		
		// Keeps the set near nine entries: each call removes one entry once there are more than
		// eight, so the oldest rotations stop contributing.
		if (rootAnim != null && rootAnim.getAnimations() != null
				&& rootAnim.getAnimations().size() > 8) {

			rootAnim.getAnimations().remove(0);
		}


		// The side is picked at random; the direction argument is not read.
		int caseNum = new Random().nextInt(2);
		System.err.println("" + caseNum);
		System.err.println("" + power);
		if (caseNum == 0) {
			RotateAnimation clockwiseAnimation;
			// Tilt and duration scale with power: power 1.5 gives a 30 degree turn over 1000 + 150
			// = 1150 ms, eased in and out.
			clockwiseAnimation = new RotateAnimation(0, 20 * power,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rawX += (20 * power);

			clockwiseAnimation.setDuration((long) (1000 + 100 * power));
			clockwiseAnimation.setFillAfter(true);
			clockwiseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			
			rootAnim.setFillAfter(true);
			rootAnim.addAnimation(clockwiseAnimation);
			view.setAnimation(rootAnim);

		} else {
			RotateAnimation anticlockwiseAnimation;
			anticlockwiseAnimation = new RotateAnimation(0, -20 * power,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rawX -= (20 * power);
			anticlockwiseAnimation.setDuration((long) (1000 + 100 * power));
			anticlockwiseAnimation.setFillAfter(true);
			anticlockwiseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			

			rootAnim.addAnimation(anticlockwiseAnimation);
			rootAnim.setFillAfter(true);
			view.setAnimation(rootAnim);
		}
	}

	void playHitAnim(){
		// A quick squeeze to 90% about the centre, 80 ms each way because the single repeat
		// reverses it, 160 ms in all, added to the shared set.
		ScaleAnimation anim = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(80);
		anim.setRepeatCount(1);
		anim.setRepeatMode(Animation.REVERSE);
		anim.start();
		rootAnim.addAnimation(anim);
		view.setAnimation(rootAnim);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the tick that a detach stopped, once playAppear has started it.
		if (floatingAnimation != null && !mHandler.hasMessages(0)) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(), 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the ticks and the idle-swing runnables posted through the same handler, so
		// nothing changes the set while detached.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void playDestroy() {

	}

	/**
	 * No hit area: both overloads report a miss for any input.
	 */
	@Override
	public boolean checkIsHitArea(int x, int y) {
		return false;
	}

	@Override
	public boolean checkIsHitArea(int x1, int y1, int x2, int y2) {

	    return false;
	}

}
