/*
 * Shows a bomb image under a small life bar, floating in front of two counter-rotating light
 * images. prepare must run before anything else, because it builds the light views, the vertical
 * sprite_layout holding the bar and the image, and the fields the other methods use. playAppear
 * then starts the light effect and the floating animation. Each playHit adds a short squeeze to
 * that running animation and passes the remaining life to the bar. checkIsHitArea tests a
 * rectangle against sprite_layout's bounds, and leaving the window recycles the light bitmaps.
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

import com.ab.util.AbImageUtil;
import com.ixremex.cc.R;
import com.ixremex.cc.digg.model.DiggSpriteStyle;

import java.util.Random;

/**
 * 显示炸弹图片的精灵，背景带旋转光效
 */
public class BombSpriteView extends FrameLayout implements SpriteInterface{
	public final String TAG = BombSpriteView.class.getSimpleName();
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
	int[] resources = new int[]{
			R.drawable.digg_sprite_zombie_left,
			R.drawable.digg_sprite_zombie_right,
	};
	Context mContext;
	long lastHitTime;
	
	public BombSpriteView(Context context) {
		super(context);
		mContext = context;
		handler = new Handler();
	}
	
	/**
	 * Reused by checkIsHitArea and created on its first call.
	 */
	Rect rect;
	/**
	 * Holds the caller's rectangle, so checkIsHitArea allocates nothing per call.
	 */
	Rect tempRect = new Rect();
	
	@Override
	public void prepare(int w, int h) throws SpriteLoadedExcetion {
		light_1 = new ImageView(getContext());
		light_2 = new ImageView(getContext());
		// The bitmaps are decoded only while the fields are null, so a second prepare reuses them;
		// onDetachedFromWindow recycles them.
		if(digg_effect_light7 == null){
			digg_effect_light7 = AbImageUtil.getBitmapFormRes(mContext, R.drawable.digg_effect_light7);
		}
		light_1.setImageBitmap(digg_effect_light7);
		if(digg_effect_light8 == null){
			digg_effect_light8 = AbImageUtil.getBitmapFormRes(mContext, R.drawable.digg_effect_light8);
		}
		light_2.setImageResource(R.drawable.digg_effect_light8);

		// One centered params object serves both lights and sprite_layout, so all three stack on
		// the frame's center; children added later draw on top, which keeps the lights behind the
		// bomb.
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		addView(light_1,params);
		addView(light_2,params);
		
		// 怪兽进入动画
		sprite_layout = new LinearLayout(getContext());
		sprite_layout.setOrientation(LinearLayout.VERTICAL);
		addView(sprite_layout,params);
	
		// 生命值
		life_v = new LifeProgressView(getContext());
		// The same horizontally centered params serve the life bar and the image, so the bar sits
		// directly above the bomb.
		LinearLayout.LayoutParams liifeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		liifeParams.gravity = Gravity.CENTER_HORIZONTAL;
		sprite_layout.addView(life_v,liifeParams);
		img = new ImageView(mContext);
		img.setImageResource(R.drawable.bomb);
		sprite_layout.addView(img,liifeParams);
	}
	 
	
	
	
	Bitmap digg_effect_light7;
	Bitmap digg_effect_light8;
	/**
	 * 当提供的图片资源不为null是，使用该图片，否则使用默认的资源
	 * @param bm
	 */
	public void setSpriteImageResource(Bitmap bm){
		// img is created in prepare, so this must not run before it.
		if(bm != null){
			img.setImageBitmap(bm);
		}else{
			img.setImageResource(R.drawable.digg_sprite_zombie_mid);
		}
	}
	
	/**
	 * Like the Bitmap overload, this needs img from prepare; the resource id is applied as given.
	 */
	public void setSpriteImageResource(int resid){
		img.setImageResource(resid);
	}
	
	//播放入场动画
	@Override
	public void playAppear() {
		// The floating animation started on sprite_layout is what playHitAnim later adds to, so
		// playAppear must come before any hit.
		playBGEffect();
		sprite_layout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_floating));
	}
	
	
	
	/**
	 * Shrinks sprite_layout to 90% about its center over 80 ms, and the one reversed repeat grows
	 * it back over another 80 ms, 160 ms in all. The pulse is added to sprite_layout's current
	 * animation, cast to AnimationSet, so the floating animation from playAppear must still be
	 * attached.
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
		playHitAnim();
		// lifeRemain is a fraction of full life: the bar draws its green part to w * lifeRemain,
		// so 0.7 fills 70% of the width.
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
		// intersect overwrites rect with the overlap when there is one; this is harmless because
		// getHitRect refills it on every call.
		return rect.intersect(tempRect);
	}
	
	/**
	 * Fixed-size life bar made of a faint white track, a red part at the previous life and a green
	 * part at the current life. After updateProgress the red part shrinks toward the green one and
	 * the whole bar fades from full opacity back to alpha 50, redrawing every 30 ms until both
	 * settle.
	 */
	class LifeProgressView extends View{
		public LifeProgressView(Context context) {
			super(context);
		}
		
		/**
		 * Fraction of the width that the red part reaches; it trails target downward.
		 */
		float current = 1f;
		float target = 1f;
		/**
		 * Alpha shared by all three parts: 255 right after an update, 50 at rest.
		 */
		int currentAlpha = 50;
		int targetAlpha = 50;
		int w = getResources().getDimensionPixelSize(R.dimen.digging_life_progress_w);
		int h = getResources().getDimensionPixelSize(R.dimen.digging_life_progress_h);
		Paint mPaint = new Paint();
		boolean isNeedInfalidate ;
		RectF rect = new RectF(0, 0, w, h);
		@Override
		protected void onDraw(Canvas canvas) {
			// Cleared each frame and set only while something still animates, so redraws stop once
			// the bar settles.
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
			// Example: after updateProgress(0.7) from 1.0, current falls by 0.01 per frame, about
			// 30 frames or 0.9 s at 30 ms each. If target is above current, the red part jumps
			// straight to it.
			if(target < current){
				isNeedInfalidate = true;
				current -= 0.01f;
			}else{
				current = target;
			}
			// From 255, 41 steps of 5 reach 50, about 1.2 s of frames.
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
			// Ignores the parent's measure specs and reports values built from w and h, so the
			// bar's size depends only on the two dimension resources.
			setMeasuredDimension(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		
		public void updateProgress(float progress){
			// Sets only the goal, and onDraw moves current toward it; full alpha makes the bar
			// stand out until it fades.
			target = progress;
			currentAlpha = 255;
			invalidate();
		}
	}
	/**
	 * Both lights grow from nothing to full size about their centers over 300 ms, then keep
	 * turning forever: light_1 counter-clockwise once every 40 s, light_2 clockwise once every 30
	 * s. This needs the views built in prepare.
	 */
	void playBGEffect(){
		// false lets each child keep its own interpolator rather than sharing the set's.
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
	 * The point test always returns false, so only the rectangle overload can report a hit.
	 */
	@Override
	public boolean checkIsHitArea(int x, int y) {
		return false;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Runs after the view leaves the window and recycles the bitmaps decoded in prepare;
		// nothing may draw them afterward.
		super.onDetachedFromWindow();
		AbImageUtil.recycleBitmap(digg_effect_light7);
		AbImageUtil.recycleBitmap(digg_effect_light8);
	}
}
