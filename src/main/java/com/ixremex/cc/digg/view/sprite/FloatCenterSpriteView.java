/*
 * Shows a floating sprite whose image depends on a level, with a life bar above it and two
 * counter-rotating light images behind it. prepare must run first, because it builds the lights,
 * the vertical sprite_layout holding the bar and the image, and the fields the other methods use.
 * setDiggSpriteStyle picks the image by level, and playAppear starts the light effect and the
 * floating animation. Each playHit adds a short squeeze to that animation and updates the bar. At
 * level 1 or any unlisted level, a hit also turns the image toward the blow and later returns it
 * to the middle pose.
 */
package com.ixremex.cc.digg.view.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixremex.cc.R;
import com.ixremex.cc.digg.model.DiggSpriteStyle;

import java.util.Random;

/**
 * 悬浮在中心的精灵，图片随等级变化，背景带旋转光效
 */
public class FloatCenterSpriteView extends FrameLayout implements SpriteInterface{
	public final String TAG = FloatCenterSpriteView.class.getSimpleName();
	ImageView img;
	LinearLayout sprite_layout;
	LifeProgressView life_v;
	ImageView light_1;
	ImageView light_2;
	ImageView light_3;
	ImageView light_4;
	ImageView light_5;
	/** 当前精灵等级 */
	int level = 1;
	DiggSpriteStyle diggSpriteStyle;
	AnimationSet rootAnim = new AnimationSet(false);
	Random random = new Random();
	/**
	 * The two images playHit picks from at random when direction is zero or negative.
	 */
	int[] resources = new int[]{
			R.drawable.digg_sprite_zombie_left,
			R.drawable.digg_sprite_zombie_right,
	};
	Context mContext;
	/**
	 * Time of the latest playHit, in milliseconds; the delayed reset in playHit compares against
	 * it, so only the last hit's timer restores the image.
	 */
	long lastHitTime;
	
	
	public FloatCenterSpriteView(Context context) {
		super(context);
		mContext = context;
		handler = new Handler();
	}
	
	
	Rect rect;
	Rect tempRect = new Rect();
	
	@Override
	public void prepare(int w, int h) throws SpriteLoadedExcetion {
		light_1 = new ImageView(getContext());
		light_2 = new ImageView(getContext());
		light_1.setImageResource(R.drawable.digg_effect_light7);
		light_2.setImageResource(R.drawable.digg_effect_light8);
		// One centered params object serves both lights and sprite_layout, so all three stack on
		// the frame's center; sprite_layout, added last, draws on top of the lights.
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		addView(light_1,params);
		addView(light_2,params);
		
		// 怪兽进入动画
		sprite_layout = new LinearLayout(getContext());
		sprite_layout.setOrientation(LinearLayout.VERTICAL);
		addView(sprite_layout,params);
	
		// 生命值
		life_v = new LifeProgressView(getContext());
		// The same horizontally centered params serve the bar and the image, so the bar sits
		// directly above the sprite.
		LinearLayout.LayoutParams liifeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		liifeParams.gravity = Gravity.CENTER_HORIZONTAL;
		sprite_layout.addView(life_v,liifeParams);
		img = new ImageView(mContext);
		img.setImageResource(R.drawable.digg_sprite_zombie_mid);
		sprite_layout.addView(img,liifeParams);
	}
	
	/**
	 * 当提供的图片资源不为null是，使用该图片，否则使用默认的资源
	 * @param bm
	 */
	public void setSpriteImageResource(Bitmap bm){
		// img comes from prepare, so this must not run before it.
		if(bm != null){
			img.setImageBitmap(bm);
		}else{
			img.setImageResource(R.drawable.digg_sprite_zombie_mid);
		}
	}
	
	public void setSpriteImageResource(int resid){
		img.setImageResource(resid);
	}
	
	public void setDiggSpriteStyle(DiggSpriteStyle diggSpriteStyle){
		// A null style keeps the current level but still reapplies its image. Levels 1 to 3 each
		// select an image, and any other level leaves the image unchanged; img must already exist
		// from prepare.
		if(diggSpriteStyle != null){
			this.level = diggSpriteStyle.level;
		}
		switch (level) {
		case 1:
			img.setImageResource(R.drawable.digg_sprite_zombie_mid);
			break;
		case 2:
			img.setImageResource(R.drawable.baozi);
			break;
		case 3:
			img.setImageResource(R.drawable.bomb);
			break;
		default:
			break;
		}
	}
	
	//播放入场动画
	@Override
	public void playAppear() {
		// The floating animation on sprite_layout is what playHitAnim later adds to, so playAppear
		// must come before any hit.
		playBGEffect();
		sprite_layout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_floating));
	}
	
	
	
	/**
	 * Shrinks sprite_layout to 90% about its center over 80 ms, and the one reversed repeat grows
	 * it back, 160 ms in all. The pulse is added to sprite_layout's current animation, cast to
	 * AnimationSet, so the floating animation must still be attached.
	 */
	void playHitAnim(){
		
		ScaleAnimation scale1 = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
		scale1.setDuration(80);
		scale1.setRepeatCount(1);
		scale1.setRepeatMode(ScaleAnimation.REVERSE);
		scale1.start();
		((AnimationSet)sprite_layout.getAnimation()).addAnimation(scale1);
	}
	
	@Override
	public void playHit(float power, int direction, float lifeRemain) {
		lastHitTime = System.currentTimeMillis();
		// At levels 2 and 3 the image stays put on a hit, and only the pulse and the life bar
		// react.
		switch (level) {
		case 2:
		case 3:
			
			break;
		default: //精灵是图片动画
			// direction picks the pose. Above 180 (for example 200) shows the left image, 1 to 180
			// (for example 90) shows the right image, and zero or below falls through to a random
			// one of the two.
			if(direction > 180){
				img.setImageResource(R.drawable.digg_sprite_zombie_left);
			}else if(direction < 360 && direction > 0){
				img.setImageResource(R.drawable.digg_sprite_zombie_right);
			}else{
				img.setImageResource(resources[random.nextInt(2)]);
			}
			// 一段时间未被击中则恢复正常图片
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if(System.currentTimeMillis() - lastHitTime > 1000){
						img.setImageResource(R.drawable.digg_sprite_zombie_mid);
					}
				}
			}, 1010);
			break;
		}
		playHitAnim();
		// lifeRemain is a fraction of full life; the green part is drawn to w * lifeRemain.
		life_v.updateProgress(lifeRemain);
	}

	
	@Override
	public void playDestroy(){
	}

	@Override
	public boolean checkIsHitArea(int x1, int y1, int x2, int y2) {
		if(rect == null){
			rect = new Rect();
		}
		// getHitRect gives sprite_layout's bounds in this frame's coordinates, so the caller's
		// rectangle must use the same coordinates.
		sprite_layout.getHitRect(rect);
		tempRect.left = x1;
		tempRect.top = y1;
		tempRect.right = x2;
		tempRect.bottom = y2;
		// intersect overwrites rect with the overlap; getHitRect refills it on the next call, so
		// nothing carries over.
		return rect.intersect(tempRect);
	}
	
	/**
	 * Fixed-size life bar: a faint white track, a red part at the previous life and a green part
	 * at the current life. After updateProgress the red part shrinks toward the green one and the
	 * bar fades from alpha 255 back to 50, redrawing every 30 ms until both settle.
	 */
	class LifeProgressView extends View{
		public LifeProgressView(Context context) {
			super(context);
		}
		
		float current = 1f;
		float target = 1f;
		int currentAlpha = 50;
		int targetAlpha = 50;
		int w = getResources().getDimensionPixelSize(R.dimen.digging_life_progress_w);
		int h = getResources().getDimensionPixelSize(R.dimen.digging_life_progress_h);
		Paint mPaint = new Paint();
		boolean isNeedInfalidate ;
		RectF rect = new RectF(0, 0, w, h);
		@Override
		protected void onDraw(Canvas canvas) {
			// Set again only while something still animates, so redraws stop once the bar settles.
			isNeedInfalidate = false;
			mPaint.setColor(Color.WHITE);
			mPaint.setAlpha(currentAlpha);
			rect.right = w;
			canvas.drawRect(rect, mPaint);
			mPaint.setColor(Color.RED);
			mPaint.setAlpha(currentAlpha);
			rect.right = w*current;
			canvas.drawRect(rect, mPaint);
			mPaint.setColor(Color.GREEN);
			mPaint.setAlpha(currentAlpha);
			rect.right = w*target;
			canvas.drawRect(rect, mPaint);
			// Example: going from 1.0 to 0.7, current drops 0.01 per frame, about 30 frames at 30
			// ms. A target above current makes the red part jump straight to it.
			if(target < current){
				isNeedInfalidate = true;
				current -= 0.01f;
			}else{
				current = target;
			}
			// From 255, 41 steps of 5 bring the alpha down to 50.
			if(currentAlpha > targetAlpha){
				currentAlpha-=5;
				isNeedInfalidate = true;
			}else{
				currentAlpha = targetAlpha;
			}
			if(isNeedInfalidate){
				postInvalidateDelayed(30);
			}
			super.onDraw(canvas);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Ignores the parent's measure specs and reports values built from w and h, taken from
			// the two dimension resources.
			setMeasuredDimension(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		
		public void updateProgress(float progress){
			// Sets only the goal, and onDraw animates current toward it.
			target = progress;
			currentAlpha = 255;
			invalidate();
		}
	}
	/**
	 * Both lights grow from nothing to full size over 300 ms and keep turning forever: light_1
	 * counter-clockwise every 40 s, light_2 clockwise every 30 s.
	 */
	void playBGEffect(){
		AnimationSet animset1 = new AnimationSet(false);
		AnimationSet animset2 = new AnimationSet(false);
		Animation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF,.5f, Animation.RELATIVE_TO_SELF,.5f);
		scale.setDuration(300);
		Animation rotate1 = new RotateAnimation(0f,360f,Animation.RELATIVE_TO_SELF,.5f, Animation.RELATIVE_TO_SELF, .5f);
		rotate1.setDuration(30000);
		rotate1.setRepeatMode(Animation.RESTART);
		rotate1.setRepeatCount(Animation.INFINITE);
		
		Animation rotate2 = new RotateAnimation(0f,-360f,Animation.RELATIVE_TO_SELF,.5f, Animation.RELATIVE_TO_SELF, .5f);
		rotate2.setDuration(40000);
		rotate2.setRepeatMode(Animation.RESTART);
		rotate2.setRepeatCount(Animation.INFINITE);
		animset1.addAnimation(scale);
		animset1.addAnimation(rotate2);
		
		animset2.addAnimation(scale);
		animset2.addAnimation(rotate1);
		
		light_1.startAnimation(animset1);
		light_2.startAnimation(animset2);
	}
	Handler handler;

	/**
	 * Always false, so only the rectangle overload can report a hit.
	 */
	@Override
	public boolean checkIsHitArea(int x, int y) {
		return false;
	}
}
