/*
 * Shows a bouncing sign at the bottom centre of its parent, with a shadow beneath it, whose image
 * tells the player what to do in the current game scene. It starts invisible. playAppear slides
 * the sign up with a squash and stretch and grows the shadow, while playDisAppear squashes the
 * sign and drops it out, and isAppeared stops either one from running twice in a row. showSceneTip
 * swaps the tip image and click action only while the sign is showing, and a touch on the sign
 * plays a short wobble with a click sound.
 */
package com.ixremex.cc.digg.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixremex.cc.R;
import com.ixremex.vego.utils.AndroidUtil;

public class GuidelineView extends RelativeLayout{
	/**
	 * Scene ids for showSceneTip; none is 0, so the first call with any of them differs from the
	 * initial gameScene.
	 */
	public static final int
    	SCENE_OPEN_SETTING = 1,//打开系统设置页面
		SCENE_PLAY_EXHAUSTED = 2,// 没有抽奖机会
		SCENE_COUPON_CLEANUP = 3,// 使用优惠劵
		SCENE_FIND_DIGG_FLAG = 4,// 查找扫描结果
		SCENE_PLACE_PHONE = 5,//将手机放到平面上
		SCENE_ENTER_GAME = 6;//进入游戏
	public static final int
        SCENE_GAME_SEARCHING = 7,// 正在游戏中
		SCENE_FOUND_TREASURE = 8;// 游戏完成
	static final String TAG = GuidelineView.class.getSimpleName();
	ImageView imageView = null;
	LinearLayout bgView = null ;
	ImageView shadowV = null ;
	boolean isAppeared ;
	int gameScene =0 ; 
	int topPadding ;
	int bottomPadding ;
	private Context mContext = null;
	
	SoundPool soundPool;
	int hint_show,hint_clicked;
	public GuidelineView(Context context) {
		super(context);
		mContext = context;
		setSoundEffectsEnabled(false);
		topPadding = getResources().getDimensionPixelSize(R.dimen.digging_guideline_padding_top);
		bottomPadding = getResources().getDimensionPixelSize(R.dimen.digging_guideline_padding_bottom);
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC,0);
		shadowV = new ImageView(context);
		shadowV.setImageResource(R.drawable.digg_sign_shadow);
		// Sign and shadow both sit at the bottom centre; the sign's bottom margin lifts it above
		// the shadow, which is added first and so drawn beneath it.
		LayoutParams lps = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lps.addRule(ALIGN_PARENT_BOTTOM);
		lps.addRule(CENTER_HORIZONTAL);
		addView(shadowV, lps);
		
		bgView = new LinearLayout(mContext);
		bgView.setOrientation(LinearLayout.VERTICAL);
		bgView.setGravity(Gravity.CENTER_HORIZONTAL);
		bgView.setBackgroundResource(R.drawable.digg_sign);
		LayoutParams lps1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lps1.addRule(ALIGN_PARENT_BOTTOM);
		lps1.addRule(CENTER_HORIZONTAL);
	    lps1.bottomMargin = bottomPadding;
		addView(bgView,lps1);
		
		LinearLayout.LayoutParams imglps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		imglps.topMargin = topPadding;
		imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.digg_guideline_tip1);
		bgView.addView(imageView,imglps);
		setVisibility(View.INVISIBLE);
		
		hint_show = soundPool.load(getContext(), R.raw.hint_show,1);
		hint_clicked = soundPool.load(getContext(), R.raw.normal_clicked,1);
	}
	public void playAppear(){
		// Runs only while hidden, so repeated calls do not restart the entrance.
		if(isAppeared==false){
			isAppeared = true;
			setVisibility(View.VISIBLE);
			// Pivot is the bottom centre (0.5, 1), so the sign squashes to 80% width and stretches
			// to 120% height on its base, and anim_2 brings it back to normal from 200 ms.
			ScaleAnimation anim_1 = new ScaleAnimation(1,0.8f,1,1.2f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1);
			anim_1.setDuration(200);
			anim_1.setFillBefore(true);
			ScaleAnimation anim_2 = new ScaleAnimation(0.8f,1,1.2f,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1);
			anim_2.setFillBefore(true);
			anim_2.setFillAfter(true);
			anim_2.setStartOffset(200);
			anim_2.setDuration(200);
			
			// Starts 1.1 of the sign's own height below its place and rises into place over 300
			// ms; the set's 100 ms offset delays all three parts.
			TranslateAnimation anim_t = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1.1f,Animation.RELATIVE_TO_SELF,0);
			anim_t.setDuration(300);
			anim_t.setFillAfter(true);
			// false keeps each child's own interpolator; children that overlap in time compose, so
			// the slide and the squash run together.
			AnimationSet anim_set = new AnimationSet(false);
			anim_set.setStartOffset(100);
			anim_set.addAnimation(anim_t);
			anim_set.addAnimation(anim_1);
			anim_set.addAnimation(anim_2);
			bgView.startAnimation(anim_set);
			
			// The shadow widens from nothing to 150% width and full height in 200 ms, then narrows
			// back to normal width, without the sign's 100 ms delay.
			ScaleAnimation anim_3 = new ScaleAnimation(0,1.5f,0,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1);
			anim_3.setDuration(200);
			ScaleAnimation anim_4 = new ScaleAnimation(1.5f,1,1,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1);
			anim_4.setDuration(200);
			anim_4.setStartOffset(200);
			AnimationSet anim_set1 = new AnimationSet(false);
			anim_set1.addAnimation(anim_3);
			anim_set1.addAnimation(anim_4);
			shadowV.startAnimation(anim_set1);
		}
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The wobble plays on press, and super still handles the event so any click listener set
		// by showSceneTip fires.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			playClickAnim();
		}
		return super.onTouchEvent(event);
	}
	public void playClickAnim(){
		// Both scales pivot on the bottom centre and compose: anim_1 goes out and back once (100
		// ms), anim_2 twice (200 ms), so the wobble is strongest in the first 100 ms.
		ScaleAnimation anim_1 = new ScaleAnimation(1,0.9f,1,1.1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1);
		anim_1.setDuration(50);
		anim_1.setRepeatCount(1);
		anim_1.setRepeatMode(Animation.REVERSE);
		ScaleAnimation anim_2 = new ScaleAnimation(1,0.9f,1,1.1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1);
		anim_2.setRepeatCount(3);
		anim_2.setRepeatMode(Animation.REVERSE);
		anim_2.setDuration(50);
		AnimationSet anim_set = new AnimationSet(false);
		anim_set.addAnimation(anim_1);
		anim_set.addAnimation(anim_2);
		bgView.startAnimation(anim_set);
		soundPool.play(hint_clicked, 3,3,10,0,1);
	}
	
	
	/**
	 * The sign stretches, collapses, then drops out of view from 400 ms. The view becomes GONE
	 * after 1000 ms, which is later than the longest animation ends at 700 ms (shadow 400 + 300),
	 * unless playAppear has shown it again meanwhile.
	 */
	public void playDisAppear(){
		if(isAppeared){
			isAppeared = false;
			ScaleAnimation anim_1 = new ScaleAnimation(1,1.2f,1,0.8f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1);
			anim_1.setDuration(200);
			anim_1.setFillBefore(true);
			ScaleAnimation anim_2 = new ScaleAnimation(1.2f,0.5f,0.8f,1.5f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1);
			anim_2.setFillBefore(true);
			anim_2.setFillAfter(true);
			anim_2.setStartOffset(200);
			anim_2.setDuration(200);
			
			TranslateAnimation anim_t = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1.1f);
			anim_t.setStartOffset(400);
			anim_t.setDuration(200);
			
			// true shares one interpolator across the children; fillAfter on the set keeps the
			// sign in its dropped position until the view is hidden.
			AnimationSet anim_set = new AnimationSet(true);
			anim_set.addAnimation(anim_t);
			anim_set.addAnimation(anim_1);
			anim_set.addAnimation(anim_2);
			anim_set.setFillAfter(true);
			bgView.startAnimation(anim_set);
			
			ScaleAnimation anim_3 = new ScaleAnimation(1,1.5f,1,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1);
			anim_3.setDuration(200);
			anim_3.setFillAfter(true);
			
			ScaleAnimation anim_4 = new ScaleAnimation(1.5f,0f,1,0,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1);
			anim_4.setDuration(300);
			anim_4.setStartOffset(400);
			anim_4.setFillAfter(true);
			
			AnimationSet anim_set1 = new AnimationSet(false);
			anim_set1.addAnimation(anim_3);
			anim_set1.addAnimation(anim_4);
			anim_set1.setFillAfter(true);
			shadowV.startAnimation(anim_set1);
			
			postDelayed(new Runnable(){
				@Override
				public void run() {
					if(!isAppeared)
						setVisibility(View.GONE);
				}
				
			}, 1000);
		}
	}
	
	public void showSceneTip(int scene){
		// A call with the current scene, or any call while hidden, changes nothing; a scene sent
		// while hidden is not remembered and must be sent again after playAppear.
		if(scene!=gameScene){
			if(isAppeared){
				this.gameScene = scene;
				if(scene!=SCENE_FOUND_TREASURE)
					playClickAnim();
				// Clears the previous scene's action, so only the open-setting and coupon-cleanup
				// scenes have one.
				this.setOnClickListener(null);
				switch(gameScene){
				case SCENE_OPEN_SETTING:
					imageView.setImageResource(R.drawable.digg_guideline_tip4);
					this.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							AndroidUtil.openNetSettting(getContext());
						}
					});
					break;
				case SCENE_PLAY_EXHAUSTED:
					imageView.setImageResource(R.drawable.digg_guideline_tip7);
					break;
				case SCENE_COUPON_CLEANUP:
					imageView.setImageResource(R.drawable.digg_guideline_tip8);
					// The empty listener makes the view clickable, so it consumes the whole touch,
					// yet a tap does nothing beyond the wobble.
					this.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
						}
					});
					break;
				case SCENE_FIND_DIGG_FLAG:
					imageView.setImageResource(R.drawable.digg_guideline_tip2);
					break;
				case SCENE_PLACE_PHONE:
					imageView.setImageResource(R.drawable.digg_guideline_tip3);
					break;
				case SCENE_ENTER_GAME:
					imageView.setImageResource(R.drawable.digg_guideline_tip1);
					break;
					
				case SCENE_GAME_SEARCHING:
					imageView.setImageResource(R.drawable.digg_guideline_tip5);
					break;
				case SCENE_FOUND_TREASURE:
					imageView.setImageResource(R.drawable.digg_guideline_tip6);
					break;
				}
			}
		}
	}
	public int getGameScene(){
		return gameScene ;
	}
	@Override
	protected void onDetachedFromWindow() {
		if(soundPool!=null)
			soundPool.release();
		super.onDetachedFromWindow();
	}
	public boolean isAppared(){
		return isAppeared;
	}
}
