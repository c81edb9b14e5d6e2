package com.ixremex.cc.digg.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixremex.cc.R;
import com.ixremex.vego.utils.Dip2pxUtil;
import com.ixremex.vego.utils.InternetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Full-width overlay that flies a UFO in from the right, hovers through four hover animations,
 * scatters prizes after each stage, then flies out to the left.
 */
public class UFOView extends RelativeLayout{

	static final int UFO_HEIGHT = 52;//UFO的高度（dp）
	static final int UFO_WIDTH = 62;//UFO的宽度（dp）
	static final int HONGBAO_HEIGHT = 13;//红包的高度（dp）
	static final int HONGBAO_WIDTH = 13;//红包的宽度（dp）
	static final int prize_num = 20;//撒出来的红包数量
	static Random random = new Random();
	RelativeLayout ufo_background;
	ImageView ufo;
	Animation apearAnimation;
	Animation disappearAnimation;

	ImageView[] prizes = new ImageView[prize_num];
	Context mContext;
	
	Handler mHandler;
	
	int ufo_fly;
	
	/**
	 * Up to six sound streams at once. The three IDs loaded below are returned by load() and are
	 * not played in this class.
	 */
	SoundPool soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
	int[] hand_out_prizes = new int[3];
	

	int[] hoverResIDs = {//悬浮动画资源ID
			R.anim.anim_ufo_hover1,
			R.anim.anim_ufo_hover2,
			R.anim.anim_ufo_hover3,
			R.anim.anim_ufo_hover4
	};
	List<Animation> hoverAnimation = new ArrayList<Animation>();//悬浮动画
	private int currentHoverId = 0;
	
	private float display_width = 0;
	private float display_height = 0;
	private boolean isRunning = false;

	/**
	 * The handler created here posts to the looper of the thread that builds the view, so the view
	 * must be built on the UI thread.
	 */
	public UFOView(Context context, Handler backgroundHandler, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.mHandler = new Handler();
		this.initViews();
		
		hand_out_prizes[0] = soundPool.load(getContext(), R.raw.well_count_down, 1);
		hand_out_prizes[1] = soundPool.load(getContext(), R.raw.well_count_down, 1);
		hand_out_prizes[2] = soundPool.load(getContext(), R.raw.well_count_down, 1);
		
		initAnimations();
	}
	
	void initViews() {
		ufo_background = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams ufo_backgroundLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ufo_background.setBackgroundColor(Color.TRANSPARENT);
		this.addView(ufo_background, ufo_backgroundLP);
		// The context must be an Activity, or this cast throws. Screen size is read once here and
		// is later used for the exit distance.
		display_height = ((Activity)mContext).getWindowManager().getDefaultDisplay().getHeight();
		display_width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
		
		// The UFO sits 20% of the screen height from the top, and the prizes hang from 70% of the
		// UFO's height below that.
		int margin_top = (int) (display_height * 0.2f);
		
		ufo = new ImageView(mContext);
		ufo.setBackgroundResource(R.drawable.digg_ufo_fly);

		RelativeLayout.LayoutParams ufoLP = new RelativeLayout.LayoutParams(Dip2pxUtil.dip2px(mContext, UFO_WIDTH), Dip2pxUtil.dip2px(mContext, UFO_HEIGHT));
		ufoLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ufoLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ufoLP.setMargins(0, margin_top, 0, 0);
		ufo.setVisibility(View.INVISIBLE);
		ufo_background.addView(ufo, ufoLP);
		
		
		RelativeLayout.LayoutParams hongbaoLP = new RelativeLayout.LayoutParams(Dip2pxUtil.dip2px(mContext, HONGBAO_WIDTH), Dip2pxUtil.dip2px(mContext, HONGBAO_HEIGHT));
		hongbaoLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		hongbaoLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		hongbaoLP.setMargins(0, margin_top + Dip2pxUtil.dip2px(mContext, UFO_HEIGHT * 0.7f), 0, 0);
		
		// All prize views share one layout, so they start stacked at the same spot. Each fall is
		// then placed with a translate animation.
		for (int i = 0; i < prize_num; i ++){
			ImageView hongbao = new ImageView(mContext);
			hongbao.setVisibility(View.INVISIBLE);
			prizes[i] = hongbao;
			ufo_background.addView(hongbao, hongbaoLP);
		}
		
	}
	
	void initAnimations() {
		apearAnimation = createInAnimation();
		apearAnimation.setFillAfter(true);
		apearAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				ufo.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				give_prizes();
				
				// A 200 ms pause with the UFO hidden before the first hover starts.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ufo.setVisibility(View.INVISIBLE);
						ufo.setBackgroundResource(R.drawable.digg_ufo);
						ufo.startAnimation(hoverAnimation.get(0));
					}
				}, 200);
				
			}
		});
		
		for (int resId : hoverResIDs) {
			Animation hover_anim = AnimationUtils.loadAnimation(mContext, resId);
			hover_anim.setFillAfter(true);
			hover_anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					ufo.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
					give_prizes();
					
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ufo.setVisibility(View.INVISIBLE);
							// currentHoverId has already been increased by give_prizes, so index
							// currentHoverId - 1 is the next hover. The sequence is appear, hovers
							// 0 to 3, then exit: once currentHoverId reaches 5, 5 - 1 is not below
							// 4. The counter is reset here so the next run starts at the nose
							// again.
							if (currentHoverId - 1 < hoverResIDs.length) {
								ufo.startAnimation(hoverAnimation.get(currentHoverId - 1));
							} else {
								currentHoverId = 0;
								ufo.setBackgroundResource(R.drawable.digg_ufo_fly);
								ufo.startAnimation(disappearAnimation);
							}
						}
					}, 200);
					
				}
			});
			hoverAnimation.add(hover_anim);
		}

		disappearAnimation = createOutAnimation();
		disappearAnimation.setFillAfter(true);
		disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				ufo.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the end of the exit animation clears isRunning, which lets startMove run
				// again.
				isRunning = false;
			}
		});
	}
	
	/**
	 * Drops five prizes from consecutive slots starting at currentHoverId, so stages share slots.
	 * Stage 0 uses 0 to 4, stage 4 uses 4 to 8, and all stay within the 20 slots. It must increase
	 * currentHoverId before the hover listener reads it.
	 */
	private void give_prizes() {
		InternetUtil.scanWifi(getContext());

		Random random = new Random();
		for (int i = currentHoverId; i < currentHoverId + 5; i ++) {
			final ImageView prize = prizes[i];
			prize.setBackgroundResource(	0 == new Random().nextInt(2) ? R.drawable.digg_hongbao : R.drawable.digg_cion);

			AnimationSet animationSet = new AnimationSet(true);
			animationSet.setFillAfter(true);
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					prize.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					prize.setVisibility(View.INVISIBLE);
					prize.clearAnimation();
				}
			});


			int ufoWidth_px = Dip2pxUtil.dip2px(mContext, UFO_WIDTH);
			int ufoHeight_px = Dip2pxUtil.dip2px(mContext, UFO_HEIGHT);
			// Start point is spread up to plus or minus half a UFO width around the prize's
			// laid-out left edge, and up to 10 dp below its top.
			float startX = prize.getLeft() + random.nextInt(ufoWidth_px) - ufoWidth_px / 2;
			float startY = prize.getTop() + random.nextInt(Dip2pxUtil.dip2px(mContext, 10));
			float toX = random.nextInt(ufoWidth_px) - ufoWidth_px / 2;
			// The fall depth is between 2.5 and 4.5 UFO heights below the start.
			float toY = random.nextInt(ufoHeight_px * 2) + ufoHeight_px * 2.5f;
			
			// currentHoverId % 4 picks the drop point. 0 is the nose, 1 is 1.5 widths to the
			// right, 2 is one height lower, and 3 is 1.5 widths to the left.
			if (currentHoverId % 4 == 1) {//左翼
				startX += ufoWidth_px * 1.5f;
				toX += startX;
				startY += ufoHeight_px * 0.5f;
				toY += startY;
			} else if (currentHoverId % 4 == 2) {//尾翼
				startX += ufoWidth_px * 0f;
				toX += startX;
				startY += ufoHeight_px * 1f;
				toY += startY;
			} else if (currentHoverId % 4 == 3) {//右翼
				startX += ufoWidth_px * -1.5f;
				toX += startX;
				startY += ufoHeight_px * 0.5f;
				toY += startY;
			} else {//机头
				startX += ufoWidth_px * 0;
				toX += startX;
				startY += ufoHeight_px * 0;
				toY += startY;
			}
			
			
			// Delay of 0, 50 or 100 ms per prize, so the prizes do not all fall in step.
			int random_delay = random.nextInt(3) * 50;
			
			AlphaAnimation alphaIn=new AlphaAnimation(0, 1);
			alphaIn.setStartOffset(random_delay);
			alphaIn.setDuration(500);
			animationSet.addAnimation(alphaIn);
			
			//掉落动画，位移量以自身尺寸为单位
			TranslateAnimation trans_anim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, (startX - prize.getLeft()) / prize.getWidth(),
					Animation.RELATIVE_TO_SELF, (toX - prize.getLeft()) / prize.getWidth(),
					Animation.RELATIVE_TO_SELF, (startY - prize.getTop()) / prize.getHeight(),
					Animation.RELATIVE_TO_SELF, (toY - prize.getTop()) / prize.getHeight()
					);
			trans_anim.setStartOffset(random_delay);
			trans_anim.setDuration(2500);
			trans_anim.setInterpolator(new LinearInterpolator());//设置插值器
			animationSet.addAnimation(trans_anim);
			//左右摆动
			RotateAnimation rotate_anim = new RotateAnimation(0, 0 + random.nextInt(4) - 2, 0.5f, 0.5f);
			rotate_anim.setStartOffset(random_delay);
			rotate_anim.setDuration(2500);
			animationSet.addAnimation(rotate_anim);
			
			
			// The fade-out starts 2000 ms after the delay and lasts 500 ms, so it ends together
			// with the 2500 ms fall.
			AlphaAnimation alphaOut=new AlphaAnimation(1, 0);
			alphaOut.setStartOffset(random_delay + 2000);
			alphaOut.setDuration(500);
			animationSet.addAnimation(alphaOut);
			prize.startAnimation(animationSet);

		}
		
		currentHoverId ++;

	}
	
	
	/**
	 * Enters from one parent width to the right, tilting to -10 degrees over 400 ms.
	 */
	private AnimationSet createInAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		
		//侧飞入animate
		TranslateAnimation trans_anim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1f,//X轴从右侧移入屏幕
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f
				);
		trans_anim.setStartOffset(0);
		trans_anim.setDuration(400);
		trans_anim.setInterpolator(new LinearInterpolator());//设置插值器
		animationSet.addAnimation(trans_anim);
		
		RotateAnimation rotate_anim = new RotateAnimation(0, -10, 
				0.5f, 0.5f);
		rotate_anim.setStartOffset(0);
		rotate_anim.setDuration(400);
		animationSet.addAnimation(rotate_anim);
		
		return animationSet;
	}
	
	/**
	 * The exit distance is in UFO widths: half the screen plus half the UFO, so the UFO clears the
	 * left edge from the center. For example, 1080 px / (2 × 186) + 0.5 ≈ 3.4 widths.
	 */
	private AnimationSet createOutAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		
		//侧飞出animate
		TranslateAnimation trans_anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,//X轴向左移出屏幕
				Animation.RELATIVE_TO_SELF, -(display_width / (Dip2pxUtil.dip2px(mContext, UFO_WIDTH) * 2) + 0.5f),
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f
				);
		trans_anim.setStartOffset(0);
		trans_anim.setDuration(400);
		trans_anim.setInterpolator(new LinearInterpolator());//设置插值器
		animationSet.addAnimation(trans_anim);
		
		RotateAnimation rotate_anim = new RotateAnimation(0, -10, 
				0.5f, 0.5f);
		rotate_anim.setStartOffset(0);
		rotate_anim.setDuration(400);
		animationSet.addAnimation(rotate_anim);
		
		return animationSet;
	}
	
	/**
	 * isRunning is set only when the delayed runnable runs, so calls made within the delay are not
	 * blocked by it.
	 */
	public void startMove(int delay) {
		if (!this.isRunning) {
			this.mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					isRunning = true;
					ufo.startAnimation(apearAnimation);
				}
			}, delay);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The sound pool is released on detach, so this view cannot play sounds after it is
		// reattached.
		if (soundPool != null){
			soundPool.release();
		}
		super.onDetachedFromWindow();
	}
}
