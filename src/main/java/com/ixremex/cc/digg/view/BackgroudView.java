/*
 * Builds an animated full-screen scene inside a FrameLayout: a background that swaps between two
 * bitmaps on a timer, a city backdrop, two drifting clouds, a balloon showing rotating text, and
 * twelve building images fanned around a shared pivot above an earth image. The constructor adds
 * the child views in drawing order, then posts layoutBuilding and loadInitAnim so that they can
 * use measured sizes. The mode field diggPlay (ready, searching, end) is read by the posted
 * runnables and animation listeners, and it decides whether the building loops continue and how
 * often the background swaps. onDetachedFromWindow sets the end flag, which stops the timer
 * runnables, and recycles the bitmaps that this view loaded.
 */
package com.ixremex.cc.digg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.util.AbImageUtil;
import com.ab.util.AbViewUtil;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.digg.DiggProtocol;
import com.ixremex.cc.digg.model.WinningInfo;
import com.ixremex.vego.model.ErrorInfo;
import com.ixremex.vego.utils.Dip2pxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("NewApi")
public class BackgroudView extends FrameLayout {
	protected static final String TAG = BackgroudView.class.getSimpleName();
	
	final int resBgId = R.drawable.bg_app_digg_bg;//背景资源
	final int resBg2Id = R.drawable.bg_app_digg_bg2;//背景资源
	final int resHongBaoId = R.drawable.digg_hongbao;
	
	private Context mContext=null;
	
	/**
	 * Delay in ms between background swaps. It is 4000 in ready and end modes and 2000 while
	 * searching, and runnableBgAnim reads it each time it reschedules, so a change takes effect
	 * from the next swap.
	 */
	int backgroud_anim_time = 4000;
	
	/**
	 * These defaults are placeholders: the constructor replaces screenW, screenH, earthTop,
	 * buildingTop and cloudTop. bulidingWidth keeps 40 and is only used to centre the buildings
	 * horizontally.
	 */
	int screenW=720;
	int screenH=1280;
	int earthTop=360;
	int buildingTop=350;
	int bulidingWidth=40;
	int cloudTop= 400;
	
	/**
	 * 图标资源ID
	 */
	int buildIds[]={
			R.drawable.digg_building12,
			R.drawable.digg_building11,
			R.drawable.digg_building10,
			R.drawable.digg_building9,
			R.drawable.digg_building8,
			R.drawable.digg_building7,
			R.drawable.digg_building6,
			R.drawable.digg_building5,
			R.drawable.digg_building4,
			R.drawable.digg_building3,
			R.drawable.digg_building2,
			R.drawable.digg_building1
	};
	
	/**
	 * Resting rotation of each building about the pivot (earthCenterX, earthCenterY),
	 * index-aligned with buildIds and buildings. loadInitAnim indexes degree[i] for every
	 * building, so this array needs at least as many entries as buildIds. The sign also picks the
	 * swing target of +30 or -30 in searching mode.
	 */
	float[] degree = {
			-20,
			-18.5f,
			-18f,
			-14f, 
			-10f,
			-7f,
			-3f,
			4f,
			8f,
			10.5f,
			13.5f,
			16.5f
	};
	/**
	 * RotateAnimation takes these as absolute pixel offsets from each building's own left/top. The
	 * large Y value read from a dimension resource puts the pivot far below the buildings, so a
	 * rotation turns them around a common point like spokes.
	 */
	float earthCenterX=20;
	float earthCenterY=1200;
	
	/**
	 * Repeated IDs weight the random pick in runnableHongbaoAnim: three of the six slots are
	 * digg_hongbao, two digg_cion and one digg_gem.
	 */
	int treasureIds[]={
			R.drawable.digg_hongbao,
			R.drawable.digg_cion,
			R.drawable.digg_gem,
			R.drawable.digg_hongbao,
			R.drawable.digg_hongbao,
			R.drawable.digg_cion,
	};
	

	/**
	 * Sized from the ID arrays, so adding an ID to buildIds or treasureIds gives it a view slot
	 * automatically.
	 */
	ImageView buildings[] = new ImageView[buildIds.length];
	ImageView[] hongbaos = new ImageView[treasureIds.length];
	ImageView [] clouds = new ImageView[2];
	ImageView earthView = null;
	ImageView bgView=null;
	
	RelativeLayout bloonView=null;
	TextView balloon_info=null;
	
	/**
	 * Owned by this view: runnableBgAnim recycles it before loading the next image, and
	 * onDetachedFromWindow recycles it for the last time.
	 */
	Bitmap bgBitmap = null;
	
	int diggPlay = T_DIGG_PLAY_READY;//0=正常模式，1搜索模式，2=开奖模式
	
	Random random = new Random();
	
	public final static int T_DIGG_PLAY_READY=0;
	public final static int T_DIGG_PLAY_SEARCHING=1;
	public final static int T_DIGG_PLAY_END=2;
	
	/**
	 * The create calls run in drawing order, so later views cover earlier ones: background, city
	 * backdrop, clouds, balloon, buildings, and last the earth, which hides the bottoms of the
	 * buildings.
	 */
	public BackgroudView(Context context) {
		super(context);
		mContext=context;
		screenW=MainApplication.systemWidth;
		screenH=MainApplication.systemHeight;
		diggPlay = T_DIGG_PLAY_READY;
		earthCenterY= getResources().getDimensionPixelSize(R.dimen.digging_earth_centery);
		// The earth is drawn at its 720:453 aspect ratio across the full width, so its top sits
		// that far above the bottom edge. Example: 720x1280 gives 1280 - 720*453/720 = 1280 - 453
		// = 827. Multiplying before dividing keeps the integer result exact for a 720 width.
		earthTop = screenH - screenW * 453/720;
		// Provisional top for the buildings. layoutBuilding later replaces it for each building
		// based on that building's measured height.
		buildingTop = earthTop - AbViewUtil.dip2px(mContext,100);
		cloudTop = getResources().getDimensionPixelSize(R.dimen.digging_cloud_top);
		createBg();
		createBuildingsBg();
		createClouds();
		createBloons();
		createBuildings();
		createEarth();
		// Deferred because the views added above have not been measured yet inside the
		// constructor, and layoutBuilding needs getMeasuredHeight.
		post(new Runnable() {
			@Override
			public void run() {
				layoutBuilding();
				loadInitAnim();
			}
		});
	}
	RelativeLayout buttonView;
	ImageView digTogether;
	ImageView ranking;
	/**
	 * The null check makes repeated calls harmless. Clearing the reference makes the second call a
	 * no-op.
	 */
	public void removeUnderButton () {
		if (buttonView != null) {
			removeView(buttonView);
			buttonView = null;
		}
	}
	
	/**
	 * 创建背景
	 */
	void createBg(){
		FrameLayout.LayoutParams flps = new FrameLayout.LayoutParams(screenW,screenH);
		flps.topMargin=0;
		
		bgView=new ImageView(mContext);
		bgView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Kept in bgBitmap rather than only set on the view, so that the swap runnable and detach
		// can recycle it.
		bgBitmap = AbImageUtil.getBitmapFormRes(mContext,resBgId);
		bgView.setImageBitmap(bgBitmap);
		addView(bgView,flps);
	}
	Bitmap digg_earth_bg;
	ImageView ivEarth;
	void createEarth(){
		FrameLayout.LayoutParams flps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		ivEarth=new ImageView(mContext);
		flps.width = screenW;
		// Same formula as earthTop, so earthTop plus this height equals screenH and the earth
		// image ends exactly at the bottom of the screen.
		flps.height = screenW * 453/720;
		flps.leftMargin=0;
		flps.topMargin=earthTop;
		ivEarth.setLayoutParams(flps);
		// Loaded only while the field is null. The field is kept so that onDetachedFromWindow can
		// recycle it.
		if (digg_earth_bg == null) {
			digg_earth_bg = AbImageUtil.getBitmapFormRes(mContext, R.drawable.digg_earth_bg);	
		}
		ivEarth.setScaleType(ImageView.ScaleType.FIT_XY);
		ivEarth.setImageBitmap(digg_earth_bg);
		earthView = ivEarth;
		addView(ivEarth);
		
	}
	void createBuildingsBg(){
		FrameLayout.LayoutParams flps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		ImageView buildBgView=new ImageView(mContext);
		flps.width = screenW;
		flps.height = screenW * 382/720;
		flps.leftMargin=0;
		// Two thirds of the backdrop sits above earthTop and the lower third is hidden behind the
		// earth view added later. Example: a width of 720 gives a height of 382 and a top of 827 -
		// 720*382/720*2/3 = 827 - 254 = 573.
		flps.topMargin=earthTop - screenW * 382/720 * 2/3;
		buildBgView.setLayoutParams(flps);
		buildBgView.setImageResource(R.drawable.digg_city_building_bg);
		addView(buildBgView);
		
	}
	
	/**
	 * 创建建筑物
	 */
	void createBuildings(){
		for(int i=0;i<buildIds.length;i++){
			//建筑
			FrameLayout.LayoutParams flps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			ImageView ivBuilding=new ImageView(mContext);
			// Every building starts at the same centred spot. The fan shape comes only from each
			// building's rotation about the pivot.
			flps.leftMargin=(screenW - bulidingWidth)/2;
			flps.topMargin=buildingTop;
			
			ivBuilding.setLayoutParams(flps);
			ivBuilding.setImageResource(buildIds[i]);
			addView(ivBuilding);
			
			buildings[i]=ivBuilding;
		}
	}
	
	/**
	 * Places each building so that its bottom sits 12dp below earthTop, behind the earth. Example:
	 * a measured height of 200 px, with 12dp = 24 px, gives a top of 827 - 200 + 24 = 651. It must
	 * run after measurement, which is why the constructor posts it.
	 */
	void layoutBuilding() {
		
		int bottom = AbViewUtil.dip2px(mContext,12);
		for(int i=0;i<buildIds.length;i++){
			ImageView ivBuilding = buildings[i];
			FrameLayout.LayoutParams flps = (FrameLayout.LayoutParams) ivBuilding.getLayoutParams();
			flps.leftMargin = (screenW - bulidingWidth)/2;
			flps.topMargin = earthTop - ivBuilding.getMeasuredHeight() + bottom;
			
			ivBuilding.setLayoutParams(flps);
		}
	}
	void createHongbaos(){
		for(int i=0;i<hongbaos.length;i++){
			FrameLayout.LayoutParams flps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			ImageView hongbao = new ImageView(mContext);
			
			hongbao.setLayoutParams(flps);
			hongbao.setImageResource(treasureIds[i]);
			// Index 1 puts each treasure directly above the background (index 0) and behind the
			// backdrop, clouds, buildings and earth.
			addView(hongbao,1);
			
			hongbaos[i] = hongbao;
		}
	}
	
	void layoutHongbao() {
		for(int i=0;i<hongbaos.length;i++){
			ImageView hongbao = hongbaos[i];
			FrameLayout.LayoutParams flps = (FrameLayout.LayoutParams) hongbao.getLayoutParams();
			// Centres the image and puts its top one image height below earthTop, using the
			// measured size of each view.
			flps.leftMargin = (screenW - hongbao.getMeasuredWidth())/2;
			flps.topMargin = earthTop + hongbao.getMeasuredHeight();
		}
	}
	
	void createClouds(){
		FrameLayout.LayoutParams flps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		ImageView cloudView=new ImageView(mContext);
		flps.topMargin=cloudTop;
		cloudView.setLayoutParams(flps);
		cloudView.setImageResource(R.drawable.digg_cloud);
		addView(cloudView);
		
		clouds[0]=cloudView;
		
		
		// With direction 1 this cloud crosses from the parent's right edge to one cloud width past
		// the left edge in 40 s. The second cloud, 80dp lower, uses direction 0 and crosses left
		// to right in 60 s.
		playCloudAnimation(cloudView, 10, 40000, 1);
		
		FrameLayout.LayoutParams flps1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		ImageView cloudView1=new ImageView(mContext);
		flps1.topMargin=cloudTop + (AbViewUtil.dip2px(mContext,80));
		cloudView1.setLayoutParams(flps1);
		cloudView1.setImageResource(R.drawable.digg_cloud2);
		addView(cloudView1);
		
		clouds[1]=cloudView1;
		
		
		playCloudAnimation(cloudView1, 10, 60000, 0);
	}
	void createBloons(){
		// The balloon is given a fixed 235x95 dp box. Because the layout is inflated with no
		// parent, this LayoutParams object supplies its size.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Dip2pxUtil.dip2px(mContext,235),Dip2pxUtil.dip2px(mContext,95));
		
		bloonView = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.balloon_with_info, null);
		// Stays hidden until the animation set actually starts, because the set begins with a
		// start offset.
		bloonView.setVisibility(View.INVISIBLE);
		balloon_info= (TextView)bloonView.findViewById(R.id.txt_info);
		
		
		addView(bloonView,lp);
		
		
		// A built-in sample message, so the list is never empty when the first balloonRun runs.
		// Each part is wrapped in a font tag, and Html.fromHtml turns the tags into coloured
		// spans.
		String info = getColorString("用户**", "#8b4722") + getColorString("在", "black") 
				+ getColorString("VV", "#8b4722") + getColorString("获得", "black")
				+ getColorString("N个礼包", "#ff5a00");
		winnInfos.add(Html.fromHtml(info));
		
		balloonRun(1000);
	}
	Handler handler = new Handler();
	private int winInfoIndex=0;
	/**
	 * One balloon cycle. It starts the UFO, shows the next message, then runs a fade-in, a 40 s
	 * diagonal drift and a 2 s fade-out. When the cycle ends it hides the balloon and calls itself
	 * again. Example: with delay 1000 the balloon is hidden for 3 s between cycles (2 s from
	 * postDelayed plus the 1 s start offset of the next call), and each visible pass lasts 40 s.
	 */
	private void balloonRun(long delay) {
		startUFO();
		// Wraps the index back to the first message after the last one. Example: with three
		// messages, an index of 3 becomes 0. The same check covers a list that has shrunk.
		if(winInfoIndex >= winnInfos.size() || winInfoIndex < 0) {
			winInfoIndex = 0;
		}
		// With no messages it returns before building the animation, so no end listener fires and
		// the loop is not rescheduled from here.
		if (winnInfos.size() <= 0)
			return;
		balloon_info.setText(winnInfos.get(winInfoIndex));
		winInfoIndex++;
		
		// 5*8000 = 40000 ms for each drift across the screen.
		int lastTime = 5*8000;
		final RelativeLayout view = bloonView;
		
		AnimationSet animationSet = new AnimationSet(false);
		
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				bloonView.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Removes the finished set from the balloon before hiding it, so the next cycle
				// starts from an untouched view.
				bloonView.clearAnimation();
				bloonView.setVisibility(View.INVISIBLE);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						balloonRun(1000);
					}
				}, 2000);
			}
		});
		//透明
		AlphaAnimation alphaIn1 = new AlphaAnimation(0.0f,1.0f);
		alphaIn1.setStartOffset(delay + 0);
		alphaIn1.setDuration(1000);
		alphaIn1.setInterpolator(new DecelerateInterpolator());
		animationSet.addAnimation(alphaIn1);
		
		alphaIn1.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the balloon has faded in, the text tilts 2 degrees about its top-left
				// corner and fillAfter holds it there. The fade-out listener clears this tilt.
				RotateAnimation roate = new RotateAnimation(0,2,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				roate.setDuration(100);
				roate.setFillBefore(false);
				roate.setFillAfter(true);
				balloon_info.startAnimation(roate);
			}
			
		});
		
		// The vertical rise from 0.4 to 0.05 of the parent height combines with
		// translateAnimation1's horizontal move from 0.05 to 0.4 of the parent width. AnimationSet
		// combines the two transforms, so the balloon moves diagonally.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_PARENT,0.4f,Animation.RELATIVE_TO_PARENT,0.05f);
		
		translateAnimation.setStartOffset(delay + 0);
		translateAnimation.setDuration(lastTime);
		animationSet.addAnimation(translateAnimation);
		
		TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0.05f,Animation.RELATIVE_TO_PARENT,0.4f,Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF,0);
		translateAnimation1.setStartOffset(delay + 0);
		translateAnimation1.setDuration(lastTime);
		
		// nextInt(2) only returns 0 or 1, so one of the two interpolators is always chosen and the
		// horizontal pace varies randomly from cycle to cycle.
		int random = new Random().nextInt(2);
		Interpolator interpolator = null;
		if (random == 0) {
			interpolator = new AccelerateInterpolator();
		} else if (random == 1) {
			interpolator = new DecelerateInterpolator();
		}
		translateAnimation1.setInterpolator(interpolator);
		animationSet.addAnimation(translateAnimation1);
		
		//渐隐消失
		AlphaAnimation alphaOut1 = new AlphaAnimation(1.0f,0.0f);
		// Starts 2 s before the 40 s drift ends, so the balloon finishes fading out exactly when
		// it stops moving.
		alphaOut1.setStartOffset(delay + lastTime - 2000);
		alphaOut1.setDuration(2000);
		alphaOut1.setInterpolator(new AccelerateInterpolator());
		animationSet.addAnimation(alphaOut1);
		
		alphaOut1.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				balloon_info.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
			
		});
		
		view.startAnimation(animationSet);
	}
	UFOView ufoView;
	private void startUFO() {
		// The UFOView is created and added on top only on the first call. Every later balloon
		// cycle reuses the same instance and calls startMove(100) on it again.
		if(ufoView == null) {
			ufoView = new UFOView(getContext(),null,null);
			addView(ufoView);
		}
		
		ufoView.startMove(100);
		
	}
	/**
	 * 载入动画
	 */
	void loadInitAnim(){
		
		//背景动画
		loadBgAnimation();
		
		//建筑动画
		for (int i = 0;i< buildings.length ;i++) {
			View view = buildings[i];
			// A random delay of 0 to 499 ms staggers the buildings' entry. The stored Float tag is
			// what the swing loop in playBuildingSearchingAnim2 reads back as the resting angle.
			initBuildingAnimation(view, degree[i], 1, random.nextInt(500));
			view.setTag(degree[i]);
			// Offsets of 100*i stagger the pulse: building 0 starts at 0 ms and building 11 at
			// 1100 ms.
			playBuildSeachingAnim(buildings[i], degree[i], 100*i);
		}
		
	}
	public int getDiggPlay() {
		return diggPlay;
	}
	/**
	 * From searching it only restores the mode and the 4 s interval; the swing listener then sees
	 * a non-searching mode and rotates each building back to its resting angle once. From end it
	 * also replays the entry animation. In ready mode it does nothing.
	 */
	public void startNormalMode() {
		if (diggPlay!=T_DIGG_PLAY_READY) {
			if (diggPlay == T_DIGG_PLAY_SEARCHING) {
				backgroud_anim_time = 4000;
				diggPlay = T_DIGG_PLAY_READY;
				
			} else if(diggPlay==T_DIGG_PLAY_END) {
				backgroud_anim_time = 4000;
				
				for (int i = 0;i< buildings.length ;i++) {
					View view = buildings[i];
					initBuildingAnimation(view, degree[i], 1, random.nextInt(500));
				}
				
				diggPlay=T_DIGG_PLAY_READY;
			}
		}
		
	}
	/**
	 * Works only from ready. It halves the background interval and starts each building swinging
	 * from its resting angle toward +30 or -30. The tag is refreshed first because the swing
	 * listener reads it.
	 */
	public void startSearchingMode() {
		if (diggPlay==T_DIGG_PLAY_READY) {
			diggPlay = T_DIGG_PLAY_SEARCHING;
			backgroud_anim_time = 2000;
			
			for (int i = 0;i< buildings.length ;i++) {
				View view = buildings[i];
				view.setTag(degree[i]);
				playBuildingSearchingAnim2(buildings[i], degree[i], degree[i]>0?30:-30);
			}
		}
	}
	private BackgroudViewListener stopListener = null;
	/**
	 * Switches to end mode from any state. The swing listener then returns each building to its
	 * resting angle, and runnableHongbaoAnim stops rescheduling itself.
	 */
	public void stopSearchingMode(BackgroudViewListener bgViewListener) {
		diggPlay = T_DIGG_PLAY_END;
		stopListener = bgViewListener;
		backgroud_anim_time = 4000;
	}
	public void setDayOrNight() {
		
	}
	/**
	 * 建筑加载动画
	 * @param view
	 * @param duration
	 * @param delay
	 */
	void initBuildingAnimation(View view,float toDegrees, long duration,long delay){
		// The building rises from one own height below its place over 300 ms, then squashes and
		// stretches anchored at its bottom centre in two 200 ms steps. The rotation from -20 to
		// toDegrees uses the earth pivot. Callers pass a duration of 1 ms, so the building
		// effectively snaps to its resting angle, and fillAfter keeps it there.
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,0);
		translateAnimation.setStartOffset(delay);
		translateAnimation.setDuration(300);
		animationSet.addAnimation(translateAnimation);
		
		ScaleAnimation ani11 = new ScaleAnimation(1,0.8f,1,1.25f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1);
		ani11.setStartOffset(delay);
		ani11.setDuration(200);
		
		ScaleAnimation ani12 = new ScaleAnimation(1,1.25f,1,0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1);
		ani12.setStartOffset(200 + delay);
		ani12.setFillAfter(true);
		ani12.setDuration(200);
		
		animationSet.addAnimation(ani11);
		animationSet.addAnimation(ani12);		
			
		RotateAnimation rotateAnimation =new RotateAnimation(-20,toDegrees,earthCenterX,earthCenterY);
		rotateAnimation.setDuration(duration);
		animationSet.addAnimation(rotateAnimation);
		
		animationSet.setFillAfter(true);
		view.startAnimation(animationSet);
	}
	
	/**
	 * A zero-length rotation with fillBefore and fillAfter holds the building at toDegrees while
	 * two bottom-anchored scales pulse it after startOffset. It reposts itself every 4 s, but only
	 * while the mode is searching. If the mode is anything else when the 4 s pass, the pulse runs
	 * only once.
	 */
	void playBuildSeachingAnim (final View view, final float toDegrees, final long startOffset) {
		AnimationSet as1=new AnimationSet(false);
		RotateAnimation rotateAnimation =new RotateAnimation(toDegrees,toDegrees,earthCenterX,earthCenterY);
		rotateAnimation.setFillBefore(true);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(0);
		
		
		ScaleAnimation scaleAnimation3 = new ScaleAnimation(1,0.8f,1,1.25f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1);
		scaleAnimation3.setDuration(200);
		scaleAnimation3.setStartOffset(startOffset);
				
		ScaleAnimation scaleAnimation4 = new ScaleAnimation(1,1.25f,1,0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1);
		scaleAnimation4.setStartOffset(200+startOffset);
		scaleAnimation4.setFillAfter(true);
		scaleAnimation4.setDuration(200);

		as1.addAnimation(scaleAnimation3);
		as1.addAnimation(scaleAnimation4);
		as1.addAnimation(rotateAnimation);
		as1.setFillAfter(true);
		view.startAnimation(as1);
		
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (diggPlay == T_DIGG_PLAY_SEARCHING) {
					playBuildSeachingAnim(view, toDegrees, startOffset);
				}
				
			}
		}, 4000);
			
	}
	
	/**
	 * Rotates a building about the earth pivot while it jiggles. The duration scales with the
	 * distance left to 30 degrees: 5000*(30-|from|)/30, so from -20 it takes about 1666 ms, from
	 * 16.5 it takes 2250 ms and from 0 it takes 5000 ms. The next pass is started from the
	 * rotation's end listener.
	 */
	void playBuildingSearchingAnim2 (final View view, float fromDegrees, final float toDegrees) {
		AnimationSet as1=new AnimationSet(false);
		RotateAnimation rotateAnimation =new RotateAnimation(fromDegrees,toDegrees,earthCenterX,earthCenterY);
		rotateAnimation.setDuration((long)(5000*(30-Math.abs(fromDegrees))/30));
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setFillBefore(true);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Posted so that the next startAnimation runs after the current end callback has
				// returned, not from inside it.
				post(new Runnable() {
					
					@Override
					public void run() {
						// Depends on the Float stored by setTag in loadInitAnim or
						// startSearchingMode before the loop started.
						float deg = (Float)view.getTag();
						// While searching, each building swings from 0 to +30 or -30, following
						// the sign of its resting angle. In any other mode it swings back to that
						// resting angle once, and the loop stops there.
						if (diggPlay==T_DIGG_PLAY_SEARCHING) {
							playBuildingSearchingAnim2(view, 0, deg>0?30:-30);
						} else if (toDegrees != deg) {
							playBuildingSearchingAnim2(view, 0, deg);
						}
						
					}
				});
				
			}
		});
		// The rise and squash from the entry animation replay at the start of every swing pass.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,0);
		translateAnimation.setDuration(300);
		
		ScaleAnimation scaleAnimation3 = new ScaleAnimation(1,0.8f,1,1.25f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1);
		scaleAnimation3.setDuration(200);
				
		ScaleAnimation scaleAnimation4 = new ScaleAnimation(1,1.25f,1,0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1);
		scaleAnimation4.setStartOffset(200);
		scaleAnimation4.setFillAfter(true);
		scaleAnimation4.setDuration(200);
		
		//上下动画
		ScaleAnimation s1 = new ScaleAnimation(0.90f, 1.1f, 1, 1, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1);
		s1.setDuration(200);
		s1.setRepeatCount(Animation.INFINITE);
		s1.setRepeatMode(Animation.REVERSE);
		s1.setFillAfter(false);
		
		ScaleAnimation s2 = new ScaleAnimation(1, 1, 1.1f, 0.9f, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1);
		s2.setDuration(200);
		s2.setRepeatCount(Animation.INFINITE);
		s1.setFillAfter(false);
		s2.setRepeatMode(Animation.REVERSE);
		
		as1.addAnimation(s1);
		as1.addAnimation(s2);
		
		as1.addAnimation(translateAnimation);
		as1.addAnimation(scaleAnimation3);
		as1.addAnimation(scaleAnimation4);
		as1.addAnimation(rotateAnimation);
		
		view.startAnimation(as1);
			
	}
	
	
	/**
	 * 背景动画
	 */
	
	int bg_play_count = 0;
	void loadBgAnimation() {
		
		// Schedules only the first swap. runnableBgAnim reschedules itself after that.
		handler.postDelayed(runnableBgAnim, backgroud_anim_time);
		
	}
	/**
	 * Alternates the background image: the first run (count 1, odd) shows bg2, the second shows
	 * bg, and so on. The old bitmap is recycled before the new one loads, so only one full-screen
	 * background bitmap is held at a time. Checking end first stops the loop after detach, when
	 * the bitmap has already been recycled.
	 */
	Runnable runnableBgAnim = new Runnable() {
		@Override
		public void run() {
			if (end)
				return;
			if (bg_play_count >= 0) {
				bg_play_count++;
				if (bgBitmap != null && !bgBitmap.isRecycled()) {
					bgBitmap.recycle();
					bgBitmap = null;
				}
				if (bg_play_count % 2 == 0) {
					bgBitmap = AbImageUtil.getBitmapFormRes(mContext, R.drawable.bg_app_digg_bg);
				} else {
					bgBitmap = AbImageUtil.getBitmapFormRes(mContext, R.drawable.bg_app_digg_bg2);
				}
				
				bgView.setImageBitmap(bgBitmap);
				handler.postDelayed(this, backgroud_anim_time);
			}
			
		}
	};
	/**
	 * 宝珠动画
	 */
	Runnable runnableHongbaoAnim = new Runnable() {
		@Override
		public void run() {
			if (end)
				return;
				
			int ranhb = random.nextInt(hongbaos.length);
			playHongbaoAnimation(hongbaos[ranhb], 2000);
			if (diggPlay != T_DIGG_PLAY_END) {
				handler.postDelayed(this, 5000);
			}
		}
	};
	/**
	 * The treasure flies up and to a random side along its own tilt. Direction is -1 or +1, the
	 * tilt is 20 to 29 degrees, and the rise is 0.7, 0.8 or 0.9 of the parent height. Since tan(90
	 * - a) is the cotangent of a, the horizontal distance is toY*tan(a). Example: a = 20 and toY =
	 * 0.8 give 0.8/2.747, about 0.29 of the parent width. The scale jumps to 0.2, 0.4 or 0.6 after
	 * 1 ms, and the alpha fades from 0.9 to 0 during the last second.
	 */
	void playHongbaoAnimation(final View view,long duration){
		if (diggPlay!=T_DIGG_PLAY_END) {
			// Resets the view's own alpha, separate from the alpha animation, so that every flight
			// starts opaque.
			view.setAlpha(1.0f);
			long direction = random.nextInt(2);
			if (direction == 0) {
				direction=-1;
			} else {
				direction=1;
			}
			AnimationSet animationSet = new AnimationSet(false);
			
			//左右倾斜角度
			float toDegrees = random.nextInt(10) + 20;
			RotateAnimation rotateAnimation = new RotateAnimation(0, direction * toDegrees ,Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(1);
			animationSet.addAnimation(rotateAnimation);
			
			//起飞高度随机
			float toY = 0.7f + 0.1f * random.nextInt(3);
					
			double radians = (90 - toDegrees) * (Math.PI / 180);
					
			double result = Math.tan(radians);
	
			float toX = (float)(toY/result);
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.5f, 
					Animation.RELATIVE_TO_PARENT,(float)direction*toX , 
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_PARENT,-toY);
			translateAnimation.setDuration(duration);
			translateAnimation.setInterpolator(new DecelerateInterpolator());
			animationSet.addAnimation(translateAnimation);
			
			//渐隐
			AlphaAnimation aAnimation = new AlphaAnimation(0.9f, 0.0f);
			aAnimation.setDuration(1000);
			aAnimation.setStartOffset(duration - 1000);
			animationSet.addAnimation(aAnimation);
			
			//缩放随机
			float scale = 0.2f + 0.2f * random.nextInt(3);
			ScaleAnimation scaleAnimation = new ScaleAnimation(1, scale,1,scale);
			scaleAnimation.setStartOffset(1);
			scaleAnimation.setDuration(1);
			animationSet.setFillAfter(true);
			animationSet.addAnimation(scaleAnimation);
			view.startAnimation(animationSet);
		}
	}
	
	/**
	 * Moves the view back and forth between 0.1 and 0.7 of the parent width forever, reversing at
	 * each end.
	 */
	void playBloonAnimation(View view,long duration){
		AnimationSet animationSet = new AnimationSet(false);
		
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0.1f, 
				Animation.RELATIVE_TO_PARENT,0.7f, 
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF,0);
		translateAnimation.setRepeatCount(Animation.INFINITE);
		translateAnimation.setRepeatMode(Animation.REVERSE);
		translateAnimation.setDuration(duration);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillAfter(true);
		view.startAnimation(animationSet);
		
		
		
	}
	
	/**
	 * Direction 0 moves the view from one own width left of its position to one parent width right
	 * of it. Any other value moves it from one parent width right to one own width left. The
	 * repeat is INFINITE with the default restart mode, so the cloud jumps back to the start after
	 * each crossing.
	 */
	void playCloudAnimation(View view,long delay,long duration,int direction){
		AnimationSet animationSet = new AnimationSet(false);
		if (0==direction) {
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1f, 
					Animation.RELATIVE_TO_PARENT,1f, 
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF,0);
			translateAnimation.setStartOffset(delay);
			translateAnimation.setRepeatCount(Animation.INFINITE);
			translateAnimation.setDuration(duration);
			animationSet.addAnimation(translateAnimation);
		} else {
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,1f, 
					Animation.RELATIVE_TO_SELF,-1f, 
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF,0);
			translateAnimation.setStartOffset(delay);
			translateAnimation.setRepeatCount(Animation.INFINITE);
			translateAnimation.setDuration(duration);
			animationSet.addAnimation(translateAnimation);
		}
		
		animationSet.setFillAfter(true);
		view.startAnimation(animationSet);
	}
	/**
	 * Set once on detach and never cleared, so the background and treasure runnables stop for good
	 * on this instance.
	 */
	boolean end =false;
	@Override
	protected void onDetachedFromWindow() {
		end = true;
		super.onDetachedFromWindow();
		// The runnables check end before touching bgBitmap, so recycling it here after setting end
		// does not race with a swap that runs later.
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		
		if (digg_earth_bg != null && !digg_earth_bg.isRecycled()) {
			digg_earth_bg.recycle();
			digg_earth_bg = null;
		}
	}
	private String getColorString(String text,String color){
		return "<font color=\""+color+"\">"+text+"</font>";
	}
	/**
	 * 获取气泡数据
	 */
	private void getWinningInfo(){
		// Requests prize records from the URL built by DiggProtocol and parses the JSON into a
		// WinningInfo array. On success it appends the formatted messages and starts another
		// balloon cycle with a 4 s delay. Errors and failures are only logged.
		String urlString= new DiggProtocol().getWinningIfnoUri(-1,3);
		
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(getContext().getApplicationContext());
		mAbHttpUtil.setDebug(true);
		mAbHttpUtil.get(urlString,new JsonObjectHttpResponseListener<WinningInfo[]>(WinningInfo[].class){
			
			@Override
			public void onSuccess(int statusCode, WinningInfo[] winningInfos, String httpTag) {
				if(winningInfos != null){
					createWinningInfos(winningInfos);
					balloonRun(4000);
				}
				
			}			
			@Override
			public void onError(ErrorInfo error) {
				Log.d("BackGroundView","error:"+error);
				
			}
			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				Log.d("BackGroundView","content:"+content+",statusCode:"+statusCode);
				
			}
		});
	}
	
	/**
	 * Formats each record as coloured HTML and appends it to winnInfos. A record with any empty
	 * field is skipped. A merchant name over 7 characters is cut to 5 plus "**" (for example
	 * ABCDEFGHIJ becomes ABCDE**), and a prize longer than 7 characters is cut to 7. An exception
	 * from one record is caught so the remaining records are still processed.
	 */
	private void createWinningInfos(WinningInfo[] infos){
		for(WinningInfo winInfo:infos){
			try {
				String uname="";
				String mname=winInfo.merchant_name;
				String pname=winInfo.prize_num;
				if(TextUtils.isEmpty(uname) || TextUtils.isEmpty(mname) || TextUtils.isEmpty(pname)) continue;
				if(uname.length()>3) {
					uname= uname.substring(0,3);
					uname +="**";
				}
				if(mname.length()>7) {
					mname = mname.substring(0, 5);
					mname +="**";
				}
				if(pname.length()>7) pname = pname.substring(0,7);
				String info = getColorString(uname, "#8b4722") + getColorString("在", "black") 
						+ getColorString(mname, "#8b4722") + getColorString("获得", "black")
						+ getColorString(pname+"个红包", "#ff5a00");
				winnInfos.add(Html.fromHtml(info));
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * The message queue shared by createBloons, createWinningInfos and balloonRun. Entries are
	 * only ever appended, and balloonRun walks through them in a cycle.
	 */
	List<Spanned> winnInfos = new ArrayList<Spanned>();
}
