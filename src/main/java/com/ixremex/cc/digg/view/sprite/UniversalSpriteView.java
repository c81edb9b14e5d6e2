/*
 * Builds a sprite from a supplied bitmap: two glowing light images spin behind a vertical column
 * that holds a life bar above the sprite image. prepare must run first, since it creates every
 * child view that playAppear, playHit and the hit tests use. playAppear starts the lights spinning
 * and the column floating. playHit then pulses the column and moves the life bar toward the
 * remaining life. The life bar is an inner view that redraws itself every 30 ms while its red part
 * drains and its highlight fades.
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
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.digg.model.DiggSpriteStyle;

import java.util.Random;

public class UniversalSpriteView extends FrameLayout implements SpriteInterface {
	
	public final String TAG = UniversalSpriteView .class.getSimpleName();
	Context mContext;
	LinearLayout sprite_layout; 
	ImageView light_1;
	ImageView light_2;
	
	int level = 1;
	ImageView img;
	LifeProgressView life_v;
	/**
	 * Fallback width used when MainApplication reports no positive system width; it drives the
	 * sprite scaling in prepare.
	 */
	int screenWidth = 720;
	DiggSpriteStyle diggSpriteStyle;
	Handler handler;
	AnimationSet rootAnim = new AnimationSet(false);
	Rect rect;
	Random random = new Random();
	int resources [] = new int[]{R.drawable.digg_sprite_zombie_left, R.drawable.digg_sprite_zombie_right};
	private Bitmap spriteBitmap = null;
	ImageView light_3;
	ImageView light_4;
	ImageView light_5;
	public UniversalSpriteView(Context context,Bitmap spriteBitmap) {
		super(context);
		mContext = context;
		handler = new Handler();
		this.spriteBitmap = spriteBitmap;
		screenWidth = MainApplication.systemWidth > 0 ? MainApplication.systemWidth:720;
	}
	
	@Override
	public void prepare(int w, int h) throws SpriteLoadedExcetion {
		light_1 = new ImageView(getContext());
		light_2 = new ImageView(getContext());

		light_1.setImageResource(R.drawable.digg_effect_light7);
		light_2.setImageResource(R.drawable.digg_effect_light8);
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// The lights are added before the column, so they are drawn beneath the sprite.
		addView(light_1,params);
		addView(light_2,params);
		
		sprite_layout = new LinearLayout(getContext());
		sprite_layout.setOrientation(LinearLayout.VERTICAL);
		addView(sprite_layout,params);
		
		
		life_v = new LifeProgressView(getContext());
		// This same params object is later given to the sprite image; the life bar is unaffected
		// because its onMeasure sets a fixed size.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		sprite_layout.addView(life_v,param);
		
		img = new ImageView(mContext);
		int bmWidth = spriteBitmap.getWidth();
		int bmHeight = spriteBitmap.getHeight();
		// Small bitmaps are stretched to half the screen width, keeping the aspect ratio
		if ((float)bmWidth/screenWidth < 0.5f) {
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			float w1 = screenWidth*0.5f;
			int bw = (int)(w1);
			int bh = (int)(bmHeight*(w1/bmWidth));
			param.width = bw;
			param.height = bh;
		}
		sprite_layout.addView(img,param);
		setSpriteImageResource(spriteBitmap);
	}
	
	public void setSpriteImageResource(Bitmap bitmap) {
		// A null bitmap falls back to the neutral zombie image; img must already exist, so this
		// works only after prepare.
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
		}else {
			img.setImageResource(R.drawable.digg_sprite_zombie_mid);
		}
	}
	
	public void setSpriteImageResource(int res) {
		img.setImageResource(res);
	}

	@Override
	public void playAppear() {
		playBGEffect();			
		// Started on the column, so the life bar and the image float together; playHitAnim later
		// adds to this animation.
		sprite_layout.startAnimation(AnimationUtils
				.loadAnimation(getContext(), R.anim.anim_floating));
	}

	long lastHitTime;

	@Override
	public void playHit(float power, int direction, float lifeRemain) {
		lastHitTime = System.currentTimeMillis();
		playHitAnim();
		life_v.updateProgress(lifeRemain);
	}

	void playHitAnim(){
		// Needs the column's current animation to be an AnimationSet, which holds only after
		// playAppear and only if anim_floating's root is a set; the 160 ms squeeze then rides on
		// the floating motion.
		ScaleAnimation anim = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(80);
		anim.setRepeatCount(1);
		anim.setRepeatMode(Animation.REVERSE);
		anim.start();
		((AnimationSet)sprite_layout.getAnimation()).addAnimation(anim);
	}
	
	@Override
	public void playDestroy() {
		
	}

	/**
	 * The single-point test always reports a miss.
	 */
	@Override
	public boolean checkIsHitArea(int x, int y) {
		return false;
	}

	/**
	 * Uses the column's hit rect, in this view's coordinates, so the corners must be in the same
	 * space with x1,y1 as top-left; intersect overwrites rect, but getHitRect refills it on each
	 * call.
	 */
	public boolean checkIsHitArea(int x1, int y1, int x2,int y2) {
		if(rect == null){
			rect = new Rect();
		}
		sprite_layout.getHitRect(rect);
		tempRect.left = x1;
		tempRect.top = y1;
		tempRect.right = x2;
		tempRect.bottom = y2;
		return rect.intersect(tempRect);
	}
	
	Rect tempRect = new Rect();
	
	void playBGEffect(){
		AnimationSet animset1 = new AnimationSet(false);
		AnimationSet animset2 = new AnimationSet(false);
		
		// anim1 is shared by both sets: each light grows from nothing to full size in 300 ms while
		// it starts turning.
		Animation anim1 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim1.setDuration(300);
		
		// Light 2 turns clockwise once every 30 s and light 1 anticlockwise once every 40 s,
		// without end, so the two layers drift against each other.
		Animation anim2 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim2.setDuration(30000);
		anim2.setRepeatMode(Animation.RESTART);
		anim2.setRepeatCount(Animation.INFINITE);
		
		Animation anim3 = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim3.setDuration(40000);
		anim3.setRepeatMode(Animation.RESTART);
		anim3.setRepeatCount(Animation.INFINITE);
		
		animset1.addAnimation(anim1);
		animset1.addAnimation(anim3);
		
		animset2.addAnimation(anim1);
		animset2.addAnimation(anim2);
		
		light_1.startAnimation(animset1);
		light_2.startAnimation(animset2);
	}
	
	
	class LifeProgressView extends View{

		/**
		 * current and target are fractions of the bar width; target is the remaining life, and
		 * current trails it as the red draining part.
		 */
		float current = 1;
		float target = 1;
		/**
		 * Resting alpha is 50; a hit raises it to 255 and onDraw fades it back.
		 */
		int currentAlpha = 50;
		int targetAlpha = 50;
		public LifeProgressView(Context context) {
			super(context);
		}

		/**
		 * Size comes from dimension resources, read during construction after super has set up the
		 * resources.
		 */
		int w = getResources().getDimensionPixelSize(R.dimen.digging_life_progress_w);
		int h = getResources().getDimensionPixelSize(R.dimen.digging_life_progress_h);
		Paint mPaint = new Paint();
		RectF rect = new RectF(0, 0, w, h);
		
		boolean isNeedInfalidate;
		
		@Override
		protected void onDraw(Canvas canvas) {
			isNeedInfalidate = false;
			mPaint.setColor(Color.WHITE);
			mPaint.setAlpha(currentAlpha);
			rect.right = w;

			// Three layers over one reused rect: white at full width, red to current, green to
			// target, so the red strip is the life just lost.
			canvas.drawRect(rect, mPaint);
			
			mPaint.setColor(Color.RED);
			mPaint.setAlpha(currentAlpha);
			rect.right = w * current;
			canvas.drawRect(rect, mPaint);
			
			mPaint.setColor(Color.GREEN);
			mPaint.setAlpha(currentAlpha);
			rect.right = w * target;
			canvas.drawRect(rect, mPaint);
			// Red drains 0.01 per frame, so a drop from 1 to 0.7 takes about 30 frames, near 0.9 s
			// at the 30 ms step; if target rises instead, current jumps up at once.
			if(target < current){
				isNeedInfalidate = true;
				current -= 0.01f;
			} else {
				current = target;
			}
			
			// From 255 the alpha falls by 5 per frame, 41 frames or about 1.2 s, back to 50.
			if(currentAlpha > targetAlpha){
				currentAlpha -= 5;
				isNeedInfalidate = true;
			} else {
				currentAlpha = targetAlpha;
			}
			
			// The loop stops by itself once both values have reached their targets.
			if(isNeedInfalidate){
				postInvalidateDelayed(30);
			}
			super.onDraw(canvas);

		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Ignores the parent's constraints and asks for w by h.
			int widthSize = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
			int heightSize = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
			setMeasuredDimension(widthSize, heightSize);
		}
		
		public void updateProgress(float progress){
			target = progress;
			// Full alpha plus invalidate restarts the onDraw loop that animates both the drain and
			// the fade.
			currentAlpha = 255;
			invalidate();
		
		}
	}
}
