/*
 * Runs one timed round of hitting a sprite. It hosts the sprite view, a countdown watch, a hint
 * hand and pop-up hit effects, and turns touches into hits that drain the sprite's life. A touch
 * down on the sprite counts as a light click. A drag counts only when its path crosses the sprite,
 * moves over 10 pixels and turns by more than 90 degrees, and its power comes from its speed.
 * fireHit plays sounds, updates the combo, power and life totals, drives the sprite and the
 * HitCallback, and ends the round when life reaches zero. The round also ends when the watch
 * finishes, after which fireEnd fills in the score, fades the view and hides it 3.5 seconds later.
 */
package com.ixremex.cc.digg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbImageUtil;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.digg.DiggingActivity;
import com.ixremex.cc.digg.model.DiggScore;
import com.ixremex.cc.digg.view.sprite.SpriteInterface;
import com.ixremex.cc.digg.view.sprite.SpriteLoadedExcetion;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * one sprite ,one hit controller
 */
public class SpriteHitControllerView extends RelativeLayout{
	protected static final String TAG =SpriteHitControllerView.class.getSimpleName();
	
	/**
	 * Result of the latest hit test, read only within the same touch event.
	 */
	boolean isHit;
	
	/**
	 * Position of the previous touch event of any action; a move's hit test and travel are
	 * measured from here to the new point.
	 */
	float lastX;
	float lastY;
	/**
	 * Time of the previous down or move event, used as the interval for a move's speed in
	 * calculatePower.
	 */
	long lastMoveTime;
	/**
	 * Reset by showSlidingHand, playHitEffect and fireHit, so it marks the latest hint or hit. The
	 * watch tick shows the hand after 2 idle seconds, and fireHit counts a combo when the next hit
	 * lands within comboTime of it.
	 */
	long lastHintTime;//上次提示时间

	//hit area
	Rect hitArea = null;
	
	SpriteInterface  spriteV;
	WatchView watchView;
	Class<? extends SpriteInterface> spriteClass;
	
	/**
	 * Remaining life, starting at 1. Each hit subtracts at least min_life_reduce, and reaching 0
	 * or below ends the round.
	 */
	float lifeProgress = 1.0f;
	/**
	 * Length of the current run of hits that land under comboTime apart. A slower hit resets it to
	 * 0, so the first hit of a run leaves it at 0.
	 */
	int combo_hit = 0;
	/**
	 * Together with total_hit, gives the average power that fireEnd writes to the score.
	 */
	float total_power;
	float density;
	float summary_power;
	
	int total_hit = 0;
	
	//combo time
	long comboTime = 330;
	
	//last move info;
	float move_x,move_y,dir,last_dir;
	float abs_move_x,abs_move_y;
	final float click_power = 0.1f;//点击力量
	final float min_life_reduce = 0.002f;//最小降低力量
	
	ImageView slidingHand;
	HitEffectsView hitEffectView;//动画播放view
	HitComboView hit_combo_view;
	
	SoundPool soundpool;
	/**
	 * Sound ids loaded from the pool. fireHit picks one of each array at random per hit, and
	 * last_hit plays once when life runs out.
	 */
	int[] sournd_hit = new int[3];
	int[] hit_sprite = new int[3];
	int last_hit;
	Random random = new Random();
	
	HintView hintView;//提示view
	
	HitCallback mHitCall;
	CountDownTimer countTimer  = null;
	int ID_SPR = 123456;//sprite view的Id
	int ID_LIFE = 654321;//生命bar Id
	/**
	 * Defaults only; showSlidingHand overwrites both from MainApplication before placing the hand.
	 */
	int screenHeight = 1280;
	int sreenWidth = 720;

	long startTime,endTime;
	
	/**
	 * Set once by fireEnd; after that fireHit ignores input and fireEnd does nothing.
	 */
	boolean ended;
	
	/**
	 * Half of each size is subtracted from the hit point to centre the effect images on it.
	 */
	int bang_w = 80,bang_h = 80;/*击打效果图片的尺寸*/
	
	RelativeSizeSpan span = new RelativeSizeSpan(1.5f);
	String ComboTextSq = "Hit";
	String comboText;
	
	/**
	 * Decoded lazily on the first hit and shared by every bang image; recycled on detach.
	 */
	Bitmap digg_effect_bang;
	int hit_text_size;
	
	/**
	 * Replaced by startHit. fireHit records the best combo into it, and fireEnd writes the final
	 * results.
	 */
	DiggScore mScore;
	
	/**
	 * Started in the constructor. handlerMain is bound to the thread that builds the view and is
	 * used to defer view removal.
	 */
	HandlerThread thread;
	Handler handlerBackground;
	Handler handlerMain;
	
	
	/**
	 * The sprite must be a View that also implements SpriteInterface, since it is used as both.
	 * Sounds are loaded before initUI, which adds the sprite and starts the watch.
	 */
	public SpriteHitControllerView(Context context,View sprite) {
		super(context);

		thread = new HandlerThread("digging sprite controller thread");
		thread.start();
		
		handlerBackground = new Handler(thread.getLooper());
		handlerMain = new Handler();
		
		spriteV = (SpriteInterface)sprite;
		
		mScore = new DiggScore();
		
		initConstants();
		initUI();
	}
	
	void initConstants(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		
		hit_text_size = getResources().getDimensionPixelSize(R.dimen.digging_hit_text);
		// The pool plays up to 4 streams at once, and each hit starts two of them.
		soundpool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		sournd_hit[0] =  soundpool.load(getContext(), R.raw.hit1, 1);
		sournd_hit[1] =  soundpool.load(getContext(), R.raw.hit2, 1);
		sournd_hit[2] =  soundpool.load(getContext(), R.raw.hit3, 1);
		
		hit_sprite[0] =  soundpool.load(getContext(), R.raw.hit_h1, 1);
		hit_sprite[1] =  soundpool.load(getContext(), R.raw.hit_h2, 1);
		hit_sprite[2] =  soundpool.load(getContext(), R.raw.hit_h3, 1);
		
		last_hit = soundpool.load(getContext(), R.raw.last_hit, 1);
	}
	
    //initializing 
	void initUI(){
		LayoutParams parms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parms.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		parms.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		
		// The sprite and watch are added before the effect layer and combo view, so those later
		// children draw on top of the sprite.
		builtSpriteView();
		
		//初始化动画播放 view
		hitEffectView = new HitEffectsView(getContext());
		addView(hitEffectView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		//初始化连击 view
		hit_combo_view = new HitComboView(getContext());
		RelativeLayout.LayoutParams param  = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Hidden until a combo passes 5 hits; playHitComboAnim then positions and shows it.
		hit_combo_view.setVisibility(INVISIBLE);
		addView(hit_combo_view,param);
		
	}
	
	public void  startHit(DiggScore score){
		mScore = score;
		// startTime anchors use_time in fireEnd when the round ends because life reached zero.
		startTime = System.currentTimeMillis();
	}
	
	public void setHitCallback(HitCallback callback){
		mHitCall = callback;
	}

	void builtSpriteView(){
		
		// A load failure is only printed, and the sprite view is still added.
		try {
			spriteV.prepare(0,0);
			spriteV.playAppear();
			
		} catch (SpriteLoadedExcetion e) {
			e.printStackTrace();
		}
		
		LayoutParams parms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parms.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		addView((View)spriteV,parms);
		((View)spriteV).setId(ID_SPR);
		
		
		//倒计时
		watchView = new WatchView(getContext(),20);
		LayoutParams lps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int top  = getResources().getDimensionPixelSize(R.dimen.digging_watch_top);
		int width  = getResources().getDimensionPixelSize(R.dimen.digging_watch_width);
		lps.topMargin = top;
		lps.width = width;
		lps.addRule(CENTER_HORIZONTAL);
		addView(watchView,lps);
		watchView.start();
		watchView.setWatchViewListener(new WatchView.WatchViewListener() {
			
			@Override
			public void onFinish(long time) {
				// The watch passes its own time, which fireEnd stores as use_time in place of the
				// elapsed wall time.
				fireEnd(time);
			}
			
			@Override
			public void watchViewonTick(long millisUntilFinished) {
				System.err.println("millisUntilFinished"+millisUntilFinished/1000);
				
				// Seconds since the last hint or hit, or, if there has been none, seconds elapsed
				// of the count from 20. Example: a last hit 2.4 s ago gives 2, so the hand is
				// shown. Because showSlidingHand resets lastHintTime, the hand then repeats about
				// every 2 idle seconds.
				int timeGap;
				if(lastHintTime!=0){
					timeGap = (int)((System.currentTimeMillis() - lastHintTime)/1000);
				}else{
					timeGap = (int)(20-millisUntilFinished/1000);
				}
					
		
				System.err.println("timeGap"+timeGap);
				if(timeGap>=2)showSlidingHand();
			}
		});
		
		// First hint. It also sets lastHintTime, so the tick's gap counts from now.
		showSlidingHand();
	}
	//触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:{
				// Starts the interval here so the first move's power uses the time since touch
				// down.
				lastMoveTime = System.currentTimeMillis();
				// -90 lies more than 90 degrees from any direction above 0, so the first
				// qualifying move after a down can fire a hit.
				last_dir = -90;
				//检测是否击打此sprite
				isHit =  spriteV.checkIsHitArea((int)event.getX(),(int)event.getY(),(int)event.getX(),(int)event.getY());
				
				// A down is tested as a single point and fires a fixed click_power hit with
				// direction -1.
				if(isHit){
					//击打bang;
				  fireHit((int)event.getX(),(int)event.getY(),click_power,-1);
				}
				
				break;
			}
			
			case MotionEvent.ACTION_MOVE:{
				//检测是否击打此sprite
				isHit =  spriteV.checkIsHitArea((int)Math.min(lastX, event.getX()),(int)Math.min(lastY, event.getY()),(int)Math.max(lastX, event.getX()),(int)Math.max(lastY, event.getY()));
				
				// The move was tested against the box spanned by the previous and current points,
				// so a fast stroke that crosses the sprite between events still counts.
				if(isHit){
					// A hit needs over 10 pixels of travel on one axis and a turn of more than 90
					// degrees from the last hit's direction. A straight drag fires once, while
					// scrubbing back and forth fires on each reversal. The hit is placed at the
					// midpoint of the step.
					move_x = event.getX() - lastX;
					move_y = event.getY() - lastY;
				
					dir = calculateDirect(move_x,move_y);
					
					abs_move_x = Math.abs(move_x);
					abs_move_y = Math.abs(move_y);
					
					//速度和方向小于一定的值 保证没有抖动
					if((abs_move_x >10 ||abs_move_y>10)&&(Math.abs(dir- last_dir)>90)){
						
						//FIXME 需要考虑全面,散射
						fireHit((int)(event.getX()+lastX)/2,(int)(event.getY()+lastY)/2,calculatePower(abs_move_x,abs_move_y,System.currentTimeMillis()-lastMoveTime),dir);
						// Updated only when a hit fires, so the turn is measured against the last
						// hit, not the last move.
						last_dir = dir;
					}
				}
				
			  	// Updated on every move, hit or not, so power reflects the speed over just this
			  	// event's interval.
			  	lastMoveTime = System.currentTimeMillis();
  		
				break;
			}
			
		}
		
		// lastX/lastY are updated for every action, so each move's hit test spans from the point
		// of the event before it.
		lastX = event.getX();
		lastY = event.getY();
		
		return true;
	}
	
	//TODO 计算力量算法
	private  float calculatePower(float abs_move_x, float abs_move_y,long time) {
		// Travel in density-independent pixels divided by ten times the elapsed milliseconds,
		// capped at 1. Example: 40 px at density 2 over 16 ms gives 40/320 = 0.125. A zero
		// interval divides by zero, giving infinity, and the cap turns that into 1.
		return Math.min((abs_move_x+abs_move_y)/(density*time*10), 1f);
	}
	/**
	 * Returns degrees clockwise from up in screen coordinates, where y grows downward: up-right
	 * gives 0 to 90, down-right 90 to 180, down-left 180 to 270, up-left 270 to 360. Example: a
	 * move of (10, -10) gives atan(-1) = -45, which is flipped to 45.
	 */
	private float calculateDirect(float move_x, float move_y) {
		float direct =  (float) (180f*(Math.atan(move_x/move_y)/Math.PI));
		
		if(move_y<0&&move_x>0){
			direct = -direct;
		}else if (move_y>0&&move_x>0){
			direct = 180-direct;
		}else if(move_y>0&&move_x<0){
			direct = 180 +(-direct);
		}else if(move_y<0&&move_x<0){
			direct = 360-direct;
		}
		
		return direct;
	}
	
	
	/**
	 * @param hit_x hit 点 x couordinate
	 * @param hit_y hit 点 y couordinate
	 * @param power  force power  value (0,1)
	 * @param direct the force to the divece
	 */
	void fireHit(int hit_x,int hit_y,float power, float direct) {
		if(!ended){
			soundpool.play(sournd_hit[random.nextInt(sournd_hit.length)], 1, 1, 10, 0, 1);
			soundpool.play(hit_sprite[random.nextInt(hit_sprite.length)], 1, 1, 10, 0, 1);

			total_hit ++;
			total_power+=power;
			
			// lastHintTime still holds the previous hit's time here, because it is updated later
			// in this method. Example: hits 200 ms apart raise combo_hit, while a 400 ms gap
			// resets it to 0.
			if(System.currentTimeMillis()-lastHintTime < comboTime){
				combo_hit++;
				if(combo_hit > mScore.combo_hit){
					mScore.combo_hit = combo_hit;
				}
			}else{
				combo_hit =0;
			}
			
			//TODO 优化减去生命值算法
			lifeProgress -= Math.max((combo_hit<50?1:2)*(0.01f*power), min_life_reduce);

			// Life drops by 1% of power, doubled once the combo reaches 50, but never by less than
			// 0.002. A click of power 0.1 gives 0.001, so 0.002 is taken and about 500 clicks
			// empty the bar.
			spriteV.playHit(power,(int)direct,lifeProgress);
			playHitEffect(hit_x,hit_y,power,direct);
			
			// A callback must be set before the first hit, since every hit reports here.
			mHitCall.onHit(power,lifeProgress);//更新血量
			
			// Set after the combo check so the next hit measures its gap from this one.
			lastHintTime = System.currentTimeMillis();

			if(hintView!=null){
				hintView.disappear();
			}
			
			if(lifeProgress<=0){
				soundpool.play(last_hit, 1, 1, 10, 0, 1);
				
				// Passing 0 makes fireEnd use the wall time since startHit.
				fireEnd(0);
			}
		}
	}
	
	void showSlidingHand(){
		
		screenHeight = MainApplication.getInstance().systemHeight;
		sreenWidth = MainApplication.getInstance().systemWidth;
		// Resets the idle timer, so the watch tick waits another 2 seconds before the next hint.
		lastHintTime = System.currentTimeMillis();
		
		// Created once and reused; the margins place it 100 px left of centre and 100 px below the
		// middle.
		if(slidingHand==null){
			slidingHand = new ImageView(getContext());
			slidingHand.setVisibility(GONE);
			slidingHand.setImageResource(R.drawable.sliding_hand);
			
			LayoutParams parms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			parms.leftMargin = sreenWidth/2 - 100;
			parms.topMargin = screenHeight/2+100;
			addView(slidingHand,parms);
			
			slidingHand.bringToFront();
		}
		
		// Timing of the combined set: fade in over the first 250 ms, slide 175 px right and 400 px
		// up from 250 to 500 ms, and fade out from 250 to 750 ms. The set starts 1 second after
		// this call.
		TranslateAnimation tran_1 = new TranslateAnimation(0, 175, 0, -400);
			tran_1.setDuration(250);
			tran_1.setStartOffset(250);
			tran_1.setFillAfter(true);
			
		AlphaAnimation alphaIn = new AlphaAnimation(0, 1f);
				alphaIn.setDuration(250);
		AlphaAnimation alphaOut = new AlphaAnimation(1f,0f);
				alphaOut.setStartOffset(250);
				alphaOut.setDuration(500);
				
		final AnimationSet set  = new AnimationSet(true);
				set.addAnimation(alphaIn);
				set.addAnimation(tran_1);
				set.addAnimation(alphaOut);
				
		slidingHand.postDelayed(new Runnable() {
			@Override
			public void run() {
				slidingHand.startAnimation(set);
				slidingHand.setVisibility(VISIBLE);
			}
		}, 1000);
		
		// Hides the hand when the slide part ends.
		tran_1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				slidingHand.setVisibility(View.GONE);
			}
		});
	}
	
	void fireEnd(long time){
		// The guard makes the end run at most once, whether it comes from the watch or from life
		// reaching zero.
		if(!ended&&mScore!=null){
			watchView.stop();
			ended = true;
			endTime = System.currentTimeMillis();
			mScore.use_time  = endTime-startTime;
			if(time==0){
				mScore.use_time = endTime-startTime;
			}else{
				mScore.use_time = time;	
			}
			
			// Average power per hit scaled by 1000; e.g. a total of 5 over 20 hits gives 250. With
			// no hits, 0/0 is NaN, which the int cast turns into 0.
			mScore.max_power = (int) ((total_power/total_hit)*1000f);
			mScore.complete_rate = 1- lifeProgress;
			
			DecimalFormat df = new DecimalFormat(".00");
			// Percentage of life removed, clamped to 0..100 below; e.g. a life of -0.02 gives 102,
			// which is stored as 100.
			mScore.complete_rate = (1-lifeProgress)*100;
			
			df.format(mScore.complete_rate);
			
			if(mScore.complete_rate>100){
				mScore.complete_rate = 100;
			}else if(mScore.complete_rate<0){
				mScore.complete_rate = 0;
			}
			
			System.err.println("complete_rate"+mScore.complete_rate);
			calculateGameRecord();
			
			spriteV.playDestroy();
			
			DiggingActivity.status = 4;
			// The fade starts 3 s after the end and lasts 500 ms. Fill-after keeps the view
			// transparent until the runnable at 3.5 s hides it and calls onDestory.
			AlphaAnimation anim_a = new AlphaAnimation(1.0f, 0.0f);
			anim_a.setStartOffset(3000);
			anim_a.setDuration(500);
			anim_a.setFillBefore(true);
			anim_a.setFillAfter(true);
			startAnimation(anim_a);
			
			postDelayed(new Runnable() {
				public void run() {
					setVisibility(GONE);
					mHitCall.onDestory();
				}
			}, 3500);
		}
	}
/*	
	S 12秒内
	A 14秒内
	B 16秒内
	C 18秒内
	D 18秒以上  */
	
	void calculateGameRecord() {
		// Grades by use_time in ms: under 12 s is S, then grades drop in 2-second steps down to D
		// at 18 s or more; e.g. 13500 gives A.
		if(mScore.use_time<12000){
			mScore.record = "S";
		}else if(mScore.use_time<14000){
			mScore.record = "A";
		}else if(mScore.use_time<16000){
			mScore.record = "B";
		}else if(mScore.use_time<18000){
			mScore.record = "C";
		}else { 
			mScore.record = "D";
		}
	}

	
	//播放击打效果 
	void playHitEffect(int hit_x,int hit_y,float power,float direct){
		// fireHit sets lastHintTime again after this call returns.
		lastHintTime = System.currentTimeMillis();
		
		ImageView bang_v = new ImageView(getContext());
		
		if(digg_effect_bang==null){
			 digg_effect_bang = AbImageUtil.getBitmapFormRes(getContext(),R.drawable.digg_effect_bang);
		}
		 
		bang_v.setImageBitmap(digg_effect_bang);
		
		LayoutParams parms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The margins centre an 80 by 80 box on the hit point.
		parms.leftMargin = hit_x - bang_w/2;
		parms.topMargin = hit_y - bang_h/2;
		parms.rightMargin = bang_w/2 +hit_x;
		parms.bottomMargin = bang_h/2 +hit_y;
		
		addView(bang_v,parms);
		
		// The bang grows from nothing to power times its size over 300 ms, around its centre, so a
		// 0.1 click shows at a tenth of its size. It is removed once the animation ends.
		ScaleAnimation anim   = new ScaleAnimation(0f,power,0,power, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(300);

		playAnimAndRemoveView(bang_v,anim);
		
		// The combo view appears only once more than 5 quick hits have chained.
		if(combo_hit>5){//播放连续击打效果
			
			hit_combo_view.comboHit(combo_hit);
			
			playHitComboAnim(hit_x,hit_y);
		}
		
		//add effects imageview
		for(int i=0;i<3;i++){
			// Each hit spawns three coin images. Each grows to 0.3 size and, over 1 s with
			// acceleration, flies to a random offset of up to 0.6 of the parent's size in each
			// direction. Each fades out from 700 ms and is removed at the end.
			ImageView fire_v = new ImageView(getContext());
			LayoutParams parms1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			fire_v.setImageResource(R.drawable.digg_cion);
			parms1.leftMargin = hit_x - bang_w/2;
			parms1.topMargin = hit_y - bang_h/2;
			parms1.rightMargin = bang_w/2 +hit_x;
			parms1.bottomMargin = bang_h/2 +hit_y;
			addView(fire_v,parms1);
			
			AnimationSet animSet = new AnimationSet(false);
			
			ScaleAnimation anim_s   = new ScaleAnimation(0f,0.3f,0,0.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim_s.setDuration(300);
			
			TranslateAnimation anim_t = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0.6f-random.nextFloat()*1.2f,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0.6f-random.nextFloat()*1.2f);
			
			anim_t.setDuration(1000);
			anim_t.setInterpolator(new AccelerateInterpolator(0.9f));
			
			AlphaAnimation anim_a=new AlphaAnimation(1f, 0f);
			anim_a.setStartOffset(700);
			anim_a.setDuration(300);
			
			animSet.addAnimation(anim_s);
			animSet.addAnimation(anim_t);
			animSet.addAnimation(anim_a);
			playAnimAndRemoveView(fire_v,animSet);
		}
	}
	AnimationSet anim_hit_txt;
	void playHitComboAnim(int x,int y) {
		// The set is built once and restarted on each combo hit. It pulses up to 1.15 and back
		// within 200 ms, then fades out from 1 s over 400 ms. Fill-after keeps the view faded, and
		// the end listener sets it GONE.
		if(anim_hit_txt==null){
			anim_hit_txt = new AnimationSet(false);
			
			ScaleAnimation anim1   = new ScaleAnimation(0.85f,1.15f,0.85f,1.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim1.setDuration(100);
			
			ScaleAnimation anim2   = new ScaleAnimation(1.15f,1f,1.15f,1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim2.setStartOffset(100);
			anim2.setDuration(100);
			
			AlphaAnimation anim3 = new AlphaAnimation(1f, 0f);
			anim3.setStartOffset(1000);
			anim3.setDuration(400);
			
			anim_hit_txt.addAnimation(anim1);
			anim_hit_txt.addAnimation(anim2);
			anim_hit_txt.addAnimation(anim3);
			
			anim_hit_txt.setFillAfter(true);
			
			anim_hit_txt.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					hit_combo_view.setVisibility(GONE);
				}
			});
		}
		
		//设置位置
		if(hit_combo_view.getVisibility()!=VISIBLE){
			// The view is positioned only when it is not showing, so hits during a visible combo
			// restart the pulse in place instead of moving it.
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = x - hit_combo_view.getMeasuredWidth()/2; 
			params.topMargin = y - hit_combo_view.getMeasuredHeight()/2; 
			params.rightMargin = hit_combo_view.getMeasuredWidth()/2 +x;
			params.bottomMargin = hit_combo_view.getMeasuredWidth()/2 +y;
			
			hit_combo_view.setLayoutParams(params);
			hit_combo_view.setRotation(-10);
			hit_combo_view.setVisibility(VISIBLE);
		}
		
		hit_combo_view.startAnimation(anim_hit_txt);
	}

	
	/**
	 * v must be a child of this layout. Removal is posted to handlerMain so it runs after the end
	 * callback returns, not during the draw pass that reports the end.
	 */
	void playAnimAndRemoveView(final View v,Animation anim){
		v.startAnimation(anim);

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				handlerMain.post(new Runnable() {
					@Override
					public void run() {
						removeView(v);
					}
				});
			}
		});
	}
	
	/**
	 * 其他view ，如sprite 消去效果
	 */
	void playDestoryEffect() {
		
	}
	

	class HitEffectsView extends RelativeLayout{
			
 		public HitEffectsView(Context context) {
			super(context);
		}
	}
	
	/**
	 *  击打完成时间till it destory;
	 *
	 */
	 public static interface HitCallback {
		 /**
		  * HIt callback
		  * @param power 0-1
		  * @param life 0-1
		  */
		public void onHit(float power, float life);
		/**
		 * Called once, 3.5 s after the round ends, right after this view is set GONE.
		 */
		public void onDestory();
	 }
	public static int useTime = 0;
	
	
	/**
	 * A top-centred hint label drawn tilted. show displays it for 3 seconds, and disappear hides
	 * it at once, as fireHit does on every hit.
	 */
	class HintView  extends RelativeLayout{
		RotateTextView hint;
		
		public HintView(Context context) {
			super(context);
			
			hint = new RotateTextView(context);
			
			hint.setBackgroundResource(R.drawable.qie);
			hint.setGravity(Gravity.CENTER);
			LayoutParams parms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				parms.addRule(CENTER_HORIZONTAL,TRUE);
				parms.addRule(ALIGN_PARENT_TOP,TRUE);
			addView(hint,parms);	
			
			hint.setVisibility(GONE);
			
		}

		void setHintText(String hintString){
			hint.setText(hintString);
		}
		
		void show(){
			hint.setVisibility(View.VISIBLE);
			hint.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					hint.setVisibility(GONE);
				}
			}, 3000);
		}
		
		void disappear(){
			hint.setVisibility(GONE);
		}
		
		class RotateTextView extends TextView{

			public RotateTextView(Context context) {
				super(context);
			}

			public RotateTextView(Context context, AttributeSet attrs) {
				super(context, attrs);
			}

			@Override
			protected void onDraw(Canvas canvas) {
				// Rotates the canvas 25 degrees counterclockwise around the view's centre before
				// the text is drawn.
				canvas.rotate(-25, getMeasuredWidth()/2, getMeasuredHeight()/2);
				super.onDraw(canvas);
			}
			
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Recycles the shared bang bitmap and releases the sound pool when the view leaves the
		// window.
		super.onDetachedFromWindow();
		
		if(digg_effect_bang!=null){
			digg_effect_bang.recycle();
			digg_effect_bang = null;
		}
		
		if(soundpool!=null){
			soundpool.release();
		}
	}
}
