/*
 * Overlay that shows one prize, either as a detail panel holding its name or, for a prize with id
 * -1, as a "nothing" image that dismisses itself. onFinishInflate finds the child views, wires
 * their clicks and hides the panel until playAppear is called. playAppear and playDisAppear play a
 * sound and a short scale-and-fade animation. Close, put-in and delete clicks go to the listener
 * and callbacks the owner sets beforehand. A loading view can be faded out, and a handler cycles
 * its dotted loading text. The sounds are loaded at construction and released on detach.
 */
package com.ixremex.cc.digg.view;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixremex.cc.R;
import com.ixremex.cc.digg.Utils;
import com.ixremex.cc.digg.model.Prize;

public class PrizeDetailPreview extends RelativeLayout{
	private static final int NUM=3;
	private static final long LOADING_FADEOUT_MILLISECONDS = 500;
	public static final int PIC_WIDTH = 320;
	public static final int PIC_HEIGHT = 0;
	View btn_putin;
	/**
	 * ARGB colours: both are white, fully transparent in color_alpha and at alpha 0x11 (17 of 255)
	 * in color_focus; setFocus switches between them.
	 */
	int color_alpha = 0x00FFFFFF;
	int color_focus = 0x11FFFFFF;
	TextView prize_name;
	TextView prize_desc;
	TextView prize_price;
	TextView prize_period;
	TextView prize_date;
	
	View btn_delete;
    private WebViewClient webViewClient = null;
    private LayoutInflater layoutInflater = null;
	private View progressView=null;
	TextView txt_progress;
	WebView webView;
	String url = "";
	
	private boolean openUrlInNewWindow = false;
	
	/**
	 * Plays at most one sound stream at a time on the music stream.
	 */
	SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Static, so it is shared by every instance; the delayed dismiss in playAppear compares
	 * against it to see whether a newer show has happened.
	 */
	static long lastShowTime;
	/**
	 * Bound to the looper of the thread that constructs the view, so posted runnables run on that
	 * thread.
	 */
	Handler handler=new Handler();
	Prize prize;
	int sound_normal_clicked;
	int sound_prize_detail;
	int sound_prize_nothing;
	/**
	 * 礼物列表
	 */
	Prize[] mPrizes ;
	
	public PrizeDetailPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(color_alpha);
		fontFace=Utils.getTypeface(context);
		
		// load returns sound ids that later play calls use; loading runs asynchronously.
		sound_normal_clicked = soundPool.load(getContext(), R.raw.normal_clicked, 1);
		sound_prize_detail = soundPool.load(getContext(), R.raw.prize_show, 1);
		sound_prize_nothing = soundPool.load(getContext(), R.raw.sound_prize_nothing, 1);
	}
	
    ImageView closeView;
    View.OnClickListener closeViewListener;
    /**
     * Must be set before closeView is tapped, since its click handler calls this listener
     * directly.
     */
    public void setCloseViewListener(View.OnClickListener listener){
        closeViewListener = listener;
    }

	void initViews(){
		prize_nothing = (ImageView) findViewById(R.id.prize_nothing);
		// An empty listener still makes the image clickable, so taps on it are consumed rather
		// than reaching the views below.
		prize_nothing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		prize_name = (TextView) findViewById(R.id.prize_name);
		closeView = (ImageView) findViewById(R.id.closeView);
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeViewListener.onClick(v);
			}
		});
		btn_putin = findViewById(R.id.btn_putin);
		btn_putin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// putInBagCallback and deleteCallback must be set through setOnPutInBag and
				// setOnDelete before these buttons are tapped.
				putInBagCallback.run();
			}
		});
		btn_delete = findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCallback.run();
			}
		});
	}
	ImageView prize_nothing;

	private void hideProgressView() {
		if (progressView != null) {
            // A true tag marks a fade already running; a second call during the fade hides the
            // view at once instead of starting another.
            if (progressView.getTag() == null || !((Boolean) progressView.getTag())) {
                progressView.setTag(true);
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_alpha_out);
                anim.setStartOffset(0);
                anim.setDuration(LOADING_FADEOUT_MILLISECONDS);
                anim.setFillAfter(true);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    // Resets the tag, alpha and animation so the fill-after state does not persist
                    // and the next fade starts from a fully visible view.
                    @Override public void onAnimationEnd(Animation animation) {
                        progressView.setTag(null);
                        progressView.setVisibility(View.GONE);
                        progressView.setAlpha(1);
                        progressView.clearAnimation();
                    }
                    @Override public void onAnimationRepeat(Animation animation) {}
                });
                progressView.startAnimation(anim);
            } else {
            	progressView.setVisibility(View.GONE);
            }
        }
	}

    ImageView prize_photos;
	public void setPrizes(Prize[] prizes){
		mPrizes = prizes;
		
	}
	/**
	 * 填入礼物数据
	 */
	void setPrizeData(Prize prize){
		// Stores the prize as current and fills in only its name.
		currentPrize = prize;
		prize_name.setText(prize.name);
	}

	
	@Override
	protected void onFinishInflate() {
		// The panel stays hidden until playAppear makes it visible.
		if (!isInEditMode()){
			content_v = findViewById(R.id.content);
			initViews();
			content_v.setVisibility(View.GONE);
			super.onFinishInflate();
		}
	}

	View content_v;
	Prize currentPrize;
    
	public void playAppear(Prize prize){
		isApear = true;
		lastShowTime = System.currentTimeMillis();
		// An id of -1 shows the "nothing" image instead of the detail panel.
		if (prize.id==-1){
			soundPool.play(this.sound_prize_nothing, 1, 1, 10, 0, 1);
			content_v.setVisibility(View.GONE);
			prize_nothing.setVisibility(View.VISIBLE);
			// Example: shows at 0 ms and 600 ms; the first runnable at 1000 ms sees only 400 ms
			// elapsed and does nothing, and the second at 1600 ms sees 1000 ms and dismisses the
			// image.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (System.currentTimeMillis()-lastShowTime>=1000){
						soundPool.play(sound_normal_clicked, 1, 1, 10, 0, 1);
						playDisAppear(prize_nothing);
					}
				}
			}, 1000);
		}else {
			isApear = true;
			lastShowTime = System.currentTimeMillis();
			this.prize = prize;
			soundPool.play(this.sound_prize_detail, 1, 1, 10, 0, 1);
			content_v.setVisibility(View.VISIBLE);
			setPrizeData(prize);
			// Grows from 80% to full size around the view's centre while fading in over the same
			// 200 ms.
			ScaleAnimation anim_s = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			anim_s.setDuration(200);
			
			AlphaAnimation anim_a = new AlphaAnimation(0, 1);
			anim_a.setDuration(200);
			
			// true makes the set's AnticipateInterpolator apply to both child animations, so they
			// move back briefly before running forward.
			AnimationSet anim = new AnimationSet(true);  
			anim.setInterpolator(new AnticipateInterpolator(1.0f));
				anim.addAnimation(anim_a);
				anim.addAnimation(anim_s);
			content_v.startAnimation(anim);
			setFocus(false);
		}
	}
	
	/**
	 * true gives the faint white tint; false gives the fully transparent background.
	 */
	public void setFocus(boolean isFocus){
		if (isFocus){
			setBackgroundColor(color_focus);
		}else {
			setBackgroundColor(color_alpha);
		}
	}
	
	boolean isApear;
	/**
	 * Marks the panel hidden at once, but the panel only becomes GONE when the fade ends.
	 */
	public void playDisAppear(){
		isApear = false;
		ScaleAnimation anim_s = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		anim_s.setDuration(200);
		
		AlphaAnimation anim_a = new AlphaAnimation(1, 0);
		anim_a.setDuration(200);
		anim_a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			@Override
			public void onAnimationEnd(Animation arg0) {
				content_v.setVisibility(View.GONE);
			}
		});
		
		AnimationSet anim = new AnimationSet(true);  
		AnticipateInterpolator ai= new AnticipateInterpolator(1.0f);
		anim.setInterpolator(ai);
			anim.addAnimation(anim_a);
			anim.addAnimation(anim_s);
		content_v.startAnimation(anim);
		setFocus(false);
	}
	
	/**
	 * Fades and shrinks the given view, then hides it; unlike playDisAppear(), it leaves isApear
	 * as it is.
	 */
	public void playDisAppear(final View view){
		ScaleAnimation anim_s = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		anim_s.setDuration(200);
		
		AlphaAnimation anim_a = new AlphaAnimation(1, 0);
		anim_a.setDuration(200);
		anim_a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.GONE);
			}
		});
		
		AnimationSet anim = new AnimationSet(true);  
		AnticipateInterpolator ai= new AnticipateInterpolator(1.0f);
		anim.setInterpolator(ai);
			anim.addAnimation(anim_a);
			anim.addAnimation(anim_s);
		view.startAnimation(anim);
	}
	
	public boolean isAppear(){
		return isApear;
	}
	
	Runnable deleteCallback;
	Runnable putInBagCallback;
	
	void setOnDelete(Runnable callback){
		deleteCallback = callback;
	}
	
	void setOnPutInBag(Runnable callback){
		putInBagCallback = callback;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Frees the loaded sounds when the view leaves the window.
		if (soundPool!=null) soundPool.release();
		super.onDetachedFromWindow();
	}
	
	class UpdateHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is the dot step: 0, 1 and 2 show one, two and three dots.
			int tPosition = msg.what;
			switch (tPosition)
			{
			case 0:
				txt_progress.setText("努力加载中.  ");
				break;
			case 1:
				txt_progress.setText("努力加载中.. ");
				break;
			case 2:
				txt_progress.setText("努力加载中...");
				break;
			default:
				break;
			}
			
			// Steps through 0, 1, 2 and back to 0, so step 2 is followed by step 0.
			tPosition++;
			if(tPosition == 3) tPosition = 0;
			
			// The text keeps cycling every 300 ms only while progressView stays visible; once it
			// is hidden, the next message stops the loop.
			if(progressView.getVisibility() == View.VISIBLE)
			{
				sendEmptyMessageDelayed(tPosition, 300);
			}
		}
		
	}
	
	Typeface fontFace;
	UpdateHandler updateHandler = new UpdateHandler();
	boolean onMoved = false;
	
	static final int MOVE_THRESHOLD = 15;
	float lastX;
	float lastY;
	long lastTouchTime ;
}
