/*
 * Runs one digging round as a layered frame: a harvest view underneath and, unless in simple mode,
 * a sprite hit layer on top whose hits become prizes. gotoHitSprite sets random life thresholds.
 * onHit awards a prize each time the sprite's remaining life falls to an unused threshold.
 * onDestory removes the hit layer and opens the score page, whose confirm button either returns to
 * standby or hands the prize list to the harvest view. When the harvest view finishes, the frame
 * fades out and the finished callback runs.
 */
package com.ixremex.cc.digg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.ixremex.cc.R;
import com.ixremex.cc.digg.DiggingActivity;
import com.ixremex.cc.digg.model.DiggLottery;
import com.ixremex.cc.digg.model.DiggScore;
import com.ixremex.cc.digg.model.Prize;
import com.ixremex.cc.digg.view.sprite.BaoziSpriteView;
import com.ixremex.cc.digg.view.sprite.BombSpriteView;
import com.ixremex.cc.digg.view.sprite.UniversalSpriteView;
import com.ixremex.cc.digg.view.sprite.ZombieSpriteView;
import com.ixremex.vego.utils.InternetUtil;

import java.util.Random;

public class DiggingView extends FrameLayout implements SpriteHitControllerView.HitCallback{
	
	//金蛋对于的精灵，所在的控制层及其动画
	View currentSpriteView;
	//精灵
	BombSpriteView bombSpriteView;
	BaoziSpriteView baoziSpriteView;
	ZombieSpriteView zombiesSpriteView;
	UniversalSpriteView universalSpriteView;
	//精灵动画控制层
	SpriteHitControllerView spriteControllerView;
	//精灵存活点
	float[] lifePoint;
	Random random = new Random();
	//精灵的bitmap
	Bitmap spriteBitmap = null ;
	SoundPool soundPool = new SoundPool(3,AudioManager.STREAM_MUSIC,0);
	DiggLottery diggLottery; 
	boolean simpleMode = false;
	
	Context mContext;
	HarvestView harvestView; 
	public DiggScore mScore;
	DiggResultView diggResult = null;
	
	GotoStandByModeListener gotoStandByModeListener;
	Handler backgroundHandler;
	int normal_clicked;
	Handler mHandler;
	
	Prize tmpPrize;
	
	/**
	 * The score is tied to the lottery through its id before the UI is built; a non-null bitmap
	 * selects the generic sprite over the level-based ones.
	 */
	public DiggingView(Context context,Handler backgroundHandler,DiggLottery diggLottery,Bitmap bitmap,boolean simpleMode ){
		super(context);
		this.mContext = context;
		mHandler = new Handler();
		
		setBackgroundColor(0x99000000);
		
		this.backgroundHandler = backgroundHandler;
		this.diggLottery = diggLottery;
		this.simpleMode = simpleMode;
		mScore = new DiggScore();
		mScore.lid = diggLottery.id;
		spriteBitmap = bitmap;
		initUI();
		normal_clicked = soundPool.load(getContext(), R.raw.normal_clicked,1);
	}
	
	public  OnClickListener getOnClickBackListener() {
		return onClickBackListener;
	}
	OnClickListener onClickBackListener;
	/**
	 * A null listener is stored but not forwarded, so the harvest view keeps any listener it
	 * already had.
	 */
	public void setClickBackListener(OnClickListener onClickBackListener) {
		this.onClickBackListener = onClickBackListener;
		if(onClickBackListener !=null)
		harvestView.setOnBackClickLisner(onClickBackListener);
	}
	
	void initUI(){
		harvestView = new HarvestView(getContext(),backgroundHandler);
		harvestView.setOnHarvestFinishedCallBack(new Runnable(){
			public void run() {
				onHarvestFinished();
			}
		});
		addView(harvestView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// In simple mode no sprite or hit layer is created, so spriteControllerView stays null and
		// gotoHitSprite must not be called.
		if(simpleMode==false){
			if(spriteBitmap!=null){
				universalSpriteView = new UniversalSpriteView(getContext(),spriteBitmap);
				spriteControllerView = new SpriteHitControllerView(getContext(),universalSpriteView );
				
			}else{
				int level = diggLottery.sprite.level;
				// Level 1 picks the zombie sprite, 2 the baozi, and any other value the bomb.
				switch(level){
				case 1:
					zombiesSpriteView = new ZombieSpriteView(getContext());
					spriteControllerView = new SpriteHitControllerView(getContext(),zombiesSpriteView );
					break;
				case 2:
					baoziSpriteView = new BaoziSpriteView(getContext());
					spriteControllerView = new SpriteHitControllerView(getContext(),baoziSpriteView );
					break;
				default:
					bombSpriteView = new BombSpriteView(getContext());
					spriteControllerView = new SpriteHitControllerView(getContext(),bombSpriteView );
				}
			}
			addView(spriteControllerView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			spriteControllerView.setHitCallback(this);
		}
		
    }
	
	/**
	 * Builds one life threshold per prize: all but the last are random in [0,1), and the last is
	 * 0, so the final prize comes when life reaches 0. With prize_num 3 the array could be [0.62,
	 * 0.18, 0]; with 1 it is [0] by default; with 0 it is empty and no hit awards anything.
	 */
	public void gotoHitSprite(){
		int size = diggLottery.prize_num;
		 lifePoint = new float[size];
		 for(int i=0;i<size-1;i++){
			 lifePoint[i] = random.nextFloat() ;
		 }
		 if(size>1)
		 lifePoint[size-1] = 0 ;
		 spriteControllerView.startHit(mScore);
		
	}
	public void createSprite(){
		
	}
	
	//关闭奖品窗口
	public void closePrizeWindow(){
		if(harvestView!=null){
			harvestView.closePrizeView();
			harvestView.checkEnded();
		}
		
	}
	//还没任何动画效果，就开始销毁当前包子
	public void destoryCurrentHongBao(){
		if(harvestView!=null){
			harvestView.closeHongBaoView();
		}
	}
	
	//当点击金蛋时候，回调用的方法
	@Override
	public void onHit(float power, float lifeRemain) {

		// Each unused threshold at or above the remaining life awards one prize and is then set to
		// -Float.MAX_VALUE so it never matches again; one hit can award several. Example:
		// thresholds [0.62, 0.18, 0] and lifeRemain 0.15 award two prizes, leaving only the 0
		// threshold.
		for(int i=0;i<lifePoint.length;i++){
			if(lifeRemain <= lifePoint[i] ){
				tmpPrize = new Prize() ;
				harvestView.builtPrizeItem(true);
				mScore.prize_num++;
				lifePoint[i] = -Float.MAX_VALUE ;
			}
		}
	}
	@Override
	public void onDestory() {
		// The callback is cleared before the view is dropped so later hits cannot reach this view;
		// gotoScorePage then finds the field null and skips its own removal.
		removeView(spriteControllerView);
		spriteControllerView.setHitCallback(null);
		spriteControllerView= null;
		gotoScorePage();
	}
	public GotoStandByModeListener getGotoStandByModeListener() {
		return gotoStandByModeListener;
	}
	public interface GotoStandByModeListener{
		void gotoStand();
	}
	public void setGotoStandByModeListener(
			GotoStandByModeListener gotoStandByModeListener) {
		this.gotoStandByModeListener = gotoStandByModeListener;
	}
    @Override
	protected void onDetachedFromWindow() {
    	// Set before the sound pool is released so a later gotoScorePage does nothing once the
    	// view has left the window.
    	hasDetachedFromWindow = true;
    	if(soundPool!=null)
    		soundPool.release();
		super.onDetachedFromWindow();
	}
	



	public ClosePrizeViewListener getClosePrizeViewListener() {
		return closePrizeViewListener;
	}
	public interface ClosePrizeViewListener{
		void closePrizeView();
	}
	public void setClosePrizeViewListener(
			ClosePrizeViewListener closePrizeViewListener) {
		this.closePrizeViewListener = closePrizeViewListener;
		// The listener is invoked once right away, so it must not be null.
		closePrizeViewListener.closePrizeView();
	}


	ClosePrizeViewListener closePrizeViewListener;
	private boolean hasDetachedFromWindow = false;
	/**
	 * The context must be a DiggingActivity. Only the first call creates the result view; later
	 * calls repeat only the Wi-Fi scan, the activity calls and the hit-layer removal.
	 */
	public void gotoScorePage(){
		if(hasDetachedFromWindow==false){
			InternetUtil.scanWifi(getContext().getApplicationContext());
			((DiggingActivity)getContext()).setDiggingEnd();
			((DiggingActivity)getContext()).stopDrum(2);
			if(spriteControllerView!=null){
				removeView(spriteControllerView);
			}
			
			if(this .diggResult ==null){
				// Simple mode has no hit phase, so the harvest view builds its prize item here,
				// passing false where onHit passes true.
				if(simpleMode){
					harvestView.builtPrizeItem(false);
				}
				diggResult = new DiggResultView(getContext(),mScore,diggLottery.mname,gotoStandByModeListener,simpleMode);
				addView(diggResult);
				if(diggLottery!=null){
					diggResult.setSpriteIcon(diggLottery.sprite.icon);
				}
				diggResult.setPrizeNum(harvestView.getPrizeNum());
				View okButton = diggResult.findViewById(R.id.textview_digg_queding);
				okButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						soundPool.play(normal_clicked,1,1,10,0,1);
						// With no prizes the player goes back to standby; otherwise the harvest
						// view receives the result's prize list before the result view is removed.
						if( mScore.prize_num == 0 ){
							removeView(diggResult);
							if(gotoStandByModeListener!=null)
								gotoStandByModeListener.gotoStand();
						}else{
							gotoHarvest(diggResult.getPrizesList());
							removeView(diggResult);
						}
					}
				});
				diggResult.showResult();
			}
		}
		
	}
	public void gotoHarvest(Prize []  prizes ){
		harvestView.enterHarvestMode(prizes);
	}
	
	void onHarvestFinished(){
		InternetUtil.scanWifi(getContext());
		
		// Fades the whole view over 300 ms and posts the callback 1 ms after the fade ends;
		// without fillAfter the view returns to full opacity when the fade is done.
		AlphaAnimation anim = new AlphaAnimation(1,0);
		anim.setDuration(300);
		startAnimation(anim);
		if(onFinishedCallback!=null)
			postDelayed(onFinishedCallback, 301);
	}
	Runnable onFinishedCallback;
	public void setOnFinishedCallBack(Runnable callback){
			this.onFinishedCallback = callback;
	}
	
}
