/*
 * Builds a bun sprite for the digging game. prepare creates two centered light images with a
 * vertical column in front of them that holds a life bar above the bun picture, so it must run
 * before the other methods. playAppear spins the lights in opposite directions and floats the
 * column. playHit records the hit time, adds a short squash pulse to the column's animation and
 * moves the life bar toward the remaining life. Rectangle hit tests use the column's hit
 * rectangle, and the two light bitmaps are recycled when the view is detached.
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

import com.ab.util.AbImageUtil;
import com.ixremex.cc.R;
import com.ixremex.cc.digg.model.DiggSpriteStyle;

import java.util.Random;

public class BaoziSpriteView extends FrameLayout implements SpriteInterface {
	public final String TAG = BaoziSpriteView.class.getSimpleName();

	Context mContext;
	int level = 1;
	LinearLayout sprite_layout;
	ImageView img,light_1,light_2,light_3,light_4,light_5;
	Handler handler;
	LifeProgressView life_v;
	
	Bitmap digg_effect_light7,digg_effect_light8;

	AnimationSet rootAnim = new AnimationSet(false);
	
	/**
	 * Wall-clock time of the most recent playHit, in milliseconds.
	 */
	long lastHitTime;

	DiggSpriteStyle diggSpriteStyle;

	Random random = new Random();

	int[] resources = new int[] { R.drawable.digg_sprite_zombie_left, R.drawable.digg_sprite_zombie_right };

	

	public BaoziSpriteView(Context context) {
		super(context);
		mContext = context;
		handler = new Handler();
	}

	/**
	 * The light bitmaps are decoded only when null, so repeated calls reuse them; the light views
	 * are added before the column, so they draw behind it.
	 */
	@Override
	public void prepare(int parent_width, int parent_height) throws SpriteLoadedExcetion {
		
		
		light_1=new ImageView(getContext());
		light_2=new ImageView(getContext());
		
		if(digg_effect_light7==null){
			digg_effect_light7 = AbImageUtil.getBitmapFormRes(mContext, R.drawable.digg_effect_light7);
		}
		
		light_1.setImageBitmap(digg_effect_light7);
		
		
		if(digg_effect_light8==null){
			digg_effect_light8 = AbImageUtil.getBitmapFormRes(mContext, R.drawable.digg_effect_light8);
		}
		
		light_2.setImageBitmap(digg_effect_light8);
		
		LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		
		addView(light_1, params);
		addView(light_2, params);
		
		sprite_layout=new LinearLayout(getContext());
		sprite_layout.setOrientation(LinearLayout.VERTICAL);
		addView(sprite_layout, params);
		
		life_v=new LifeProgressView(getContext());
		
		LinearLayout.LayoutParams param1=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param1.gravity=Gravity.CENTER_HORIZONTAL;
		
		sprite_layout.addView(life_v, param1);
		
		img=new ImageView(mContext);
		img.setImageResource(R.drawable.baozi);
		sprite_layout.addView(img,param1);
		
		
	}

	@Override
	public void playAppear() {
		playBGEffect();
		Animation navigatorAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_floating);
		sprite_layout.startAnimation(navigatorAnimation);
	}

	@Override
	public void playHit(float power, int direction, float lifeRemain) {
		//记录击打时间
		lastHitTime=System.currentTimeMillis();
		
		playHitAnim();
		
		life_v.updateProgress(lifeRemain);

	}

	/**
	 * An 80 ms shrink to 90% around the center, reversed once, gives a 160 ms pulse; it is merged
	 * into the animation set already running on sprite_layout, so playAppear must have started one
	 * first.
	 */
	void playHitAnim(){
		
		ScaleAnimation anim=new ScaleAnimation(1f, 0.9f, 1f, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(80);
		anim.setRepeatCount(1);
		anim.setRepeatMode(ScaleAnimation.REVERSE);
		anim.start();
		AnimationSet animationSet=(AnimationSet) sprite_layout.getAnimation();
		animationSet.addAnimation(anim);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		AbImageUtil.recycleBitmap(digg_effect_light7);
		
		AbImageUtil.recycleBitmap(digg_effect_light8);
	}
	
	
	
	@Override
	public void playDestroy() {
		
	}
	
	@Override
	public boolean checkIsHitArea(int x, int y) {
		return false;
	}

	Rect rect;
	Rect tempRect=new Rect();

	/**
	 * Refreshes rect from the column's current hit rectangle on each call because intersect trims
	 * rect to the overlap; tempRect is reused to avoid allocating on each test.
	 */
	@Override
	public boolean checkIsHitArea(int left, int top, int right, int bottom) {
		if (rect == null) {
			rect = new Rect();
		}
		sprite_layout.getHitRect(rect);

		tempRect.left = left;
		tempRect.top = top;
		tempRect.right = right;
		tempRect.bottom = bottom;
		return rect.intersect(tempRect);
	}

	/**
	 * Both sets share the 300 ms grow-in from zero; light_1 then turns counterclockwise once per
	 * 40 s and light_2 clockwise once per 30 s, both without end.
	 */
	void playBGEffect() {

		AnimationSet animset1 = new AnimationSet(false);
		AnimationSet animset2 = new AnimationSet(false);
		Animation anim1, anim2, anim3;
		anim1 = new ScaleAnimation(0, 1f, 0, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		anim1.setDuration(300);

		anim2 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f

		);
		anim2.setDuration(30 * 1000);
		anim2.setRepeatMode(Animation.RESTART);
		anim2.setRepeatCount(Animation.INFINITE);

		anim3 = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f

		);
		anim3.setDuration(40 * 1000);
		anim3.setRepeatMode(Animation.RESTART);
		anim3.setRepeatCount(Animation.INFINITE);

		animset1.addAnimation(anim1);
		animset1.addAnimation(anim3);

		animset2.addAnimation(anim1);
		animset2.addAnimation(anim2);

		light_1.startAnimation(animset1);
		light_2.startAnimation(animset2);

	}

	/**
	 * Fixed-size health bar: white track, red for the life just lost, green for the remaining
	 * life, which fades from opaque back to faint after each update.
	 */
	class LifeProgressView extends View {

		/**
		 * Fractions of the bar width: target is the life passed to updateProgress and current
		 * trails behind it when life drops.
		 */
		float current = 1f, target = 1f;
		int currentAlpha=50, targetAlpha=50;
		int w = getResources().getDimensionPixelSize(R.dimen.digging_life_progress_w), h = getResources()
				.getDimensionPixelSize(R.dimen.digging_life_progress_h);

		Paint mPaint = new Paint();
		RectF rect = new RectF(0, 0, w, h);

		boolean isNeedInfalidate;

		public LifeProgressView(Context context) {
			super(context);
		}

		/**
		 * Each frame lowers current by 0.01 and alpha by 5, and redraws every 30 ms until both
		 * settle. Example: a drop from 1.0 to 0.7 takes about 30 frames (roughly 0.9 s), and alpha
		 * goes from 255 to 50 in 41 steps. A rise in target snaps current to it at once.
		 */
		@Override
		protected void onDraw(Canvas canvas) {

			isNeedInfalidate = false;

			mPaint.setColor(Color.WHITE);
			mPaint.setAlpha(currentAlpha);
			rect.right = w;
			canvas.drawRect(rect, mPaint);

			mPaint.setColor(Color.RED);
			mPaint.setAlpha(currentAlpha);
			rect.right = w * current;
			canvas.drawRect(rect, mPaint);

			mPaint.setColor(Color.GREEN);
			mPaint.setAlpha(currentAlpha);
			rect.right = w * target;
			canvas.drawRect(rect, mPaint);

			if (target < current) {
				isNeedInfalidate = true;
				current -= 0.01f;
			} else {
				current = target;
			}

			if (currentAlpha > targetAlpha) {
				currentAlpha-=5;
				isNeedInfalidate=true;
			} else {
				currentAlpha = targetAlpha;
			}

			if (isNeedInfalidate) {
				postInvalidateDelayed(30);
			}

			super.onDraw(canvas);

		}

		/**
		 * Ignores the parent's constraints and always measures to the w by h dimension resources.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}

		/**
		 * Resets alpha to fully opaque so that each hit flashes the bar before it fades.
		 */
		public void updateProgress(float progress) {
			target = progress;
			currentAlpha = 255;
			invalidate();
		}

	}

}
