/*
 * Shows a zombie image centred in a frame; it leans left or right when hit and returns to a
 * neutral pose about a second after the last hit. prepare creates the image, playAppear sets it
 * floating, and playHit swaps the image and adds a short squeeze to the running animation.
 */
package com.ixremex.cc.digg.view.sprite;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixremex.cc.R;

import java.util.Random;

public class ZombieSpriteView extends FrameLayout implements SpriteInterface {
	
	Context mContext;
	ImageView img;
	
	Handler handler;
	AnimationSet rootAnim = new AnimationSet(false);
	Rect rect;
	Random random = new Random();
	int resources [] = new int[]{R.drawable.digg_sprite_zombie_left, R.drawable.digg_sprite_zombie_right};
	
	public ZombieSpriteView(Context context) {
		super(context);
		mContext = context;
		handler = new Handler();
	}
	
	@Override
	public void prepare(int w, int h) throws SpriteLoadedExcetion {
		img = new ImageView(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		addView(img,params);
		img.setImageResource(R.drawable.digg_sprite_zombie_mid);
	}

	@Override
	public void playAppear() {
		img.startAnimation(AnimationUtils
				.loadAnimation(getContext(), R.anim.anim_floating));
	}

	long lastHitTime;

	@Override
	public void playHit(float power, int direction, float lifeRemain) {
		lastHitTime = System.currentTimeMillis();
		// Directions above 180 pick left, 1 to 180 pick right, and 0 or below pick either at
		// random: 270 gives left, 90 right, 0 a coin flip.
		if (direction > 180) {
			img.setImageResource(R.drawable.digg_sprite_zombie_left);
		} else if (direction < 360 && direction > 0) {
			img.setImageResource(R.drawable.digg_sprite_zombie_right);
		} else {
			img.setImageResource(resources[random.nextInt(2)]);
		}
		// Return to the neutral image once no hit has come for about a second
		postDelayed(new Runnable() {

			@Override
			public void run() {
				// Each hit posts its own check, and 1010 ms is just past the 1000 ms limit, so the
				// check from the latest hit finds no newer hit and resets the image.
				if (System.currentTimeMillis() - lastHitTime > 1000) {
					img.setImageResource(R.drawable.digg_sprite_zombie_mid);
				}
			}
		}, 1010);
		playHitAnim();
	}

	void playHitAnim(){
		// Relies on playAppear having started an AnimationSet on img; the squeeze lasts 160 ms
		// with its reversed repeat.
		ScaleAnimation anim = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(80);
		anim.setRepeatCount(1);
		anim.setRepeatMode(Animation.REVERSE);
		anim.start();
		((AnimationSet)img.getAnimation()).addAnimation(anim);
	}
	
	@Override
	public void playDestroy() {
		
	}

	@Override
	public boolean checkIsHitArea(int x, int y) {
		if(rect == null){
			rect = new Rect();
		}
		// The hit rect is in this frame's coordinates, so x and y must be too.
		img.getHitRect(rect);
		return rect.contains(x, y);
	}

	
	public boolean checkIsHitArea(int x1, int y1, int x2,int y2) {
		if(rect == null){
			rect = new Rect();
		}
		img.getHitRect(rect);
		// Corners are x1,y1 top-left and x2,y2 bottom-right; intersect overwrites rect, which
		// getHitRect refills on each call.
		return rect.intersect(x1, y1, x2, y2);
	}

}
