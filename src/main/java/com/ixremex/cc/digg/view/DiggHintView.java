/*
 * Builds a hint overlay whose title, text, image, background, checkbox and buttons are set by
 * setMode for one of six mode constants. The same instance can switch modes; for example, the
 * prize-bag hint turns into the prize-share hint when its button is pressed. Both buttons play a
 * click sound from a pool loaded in the constructor and then act on the current mMode. Depending
 * on that mode, they dismiss or hide the view, save the checkbox state under a preference key, and
 * call onHintOk or doSomething on the HintOkListner. The sound pool is released when the view is
 * detached.
 */
package com.ixremex.cc.digg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixremex.cc.R;
import com.ixremex.cc.digg.DiggingActivity;
import com.ixremex.cc.digg.Utils;
import com.ixremex.cc.utils.SharedPreferencesUtil;

public class DiggHintView extends RelativeLayout {
	/**
	 * Mode values tested both in setMode and in the click handlers; mMode keeps the one currently
	 * in force.
	 */
	public static final int MODE_FIND_AREA_HINT = 0;
	public static final int MODE_HIT_HINT = 1;
	public static final int MODE_PRIZE_BAG_HINT = 2;
	public static final int MODE_PRIZE_SHARE_HINT = 3;
	public static final int MODE_USERINFO_LOW = 4;
	public static final int MODE_DELETE_COUPON_TIP = 5;
	
	Typeface fontFace = null;
	
	RelativeLayout container;
	ImageView hintImage;
	TextView hintTitle, hintContent;
	TextView known, dosth;
	CheckBox digg_checkbox;
	Animation hintIn, hintOut;
	
//声音
	SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Sound id returned by soundPool.load and passed to play on each button click.
	 */
	int normal_clicked;
//end	
	
	private int mMode;
	
	/**
	 * Receives onHintOk from the known button and doSomething from the dosth button; it may stay
	 * null, and every call to it checks for that.
	 */
	private HintOkListner hintOkListner;
	
	public DiggHintView(Context context, int mode) {
		super(context);
		fontFace = Utils.getTypeface(context);
		RelativeLayout.inflate(context, R.layout.digg_hint_view, this);
		container = (RelativeLayout) findViewById(R.id.container);
		hintTitle = (TextView) findViewById(R.id.textview_digg_title);
		hintContent = (TextView) findViewById(R.id.textview_digg_hint);	
		hintImage = (ImageView) findViewById(R.id.imageview_hint);
		digg_checkbox = (CheckBox) findViewById(R.id.digg_checkbox);	
		known = (TextView) findViewById(R.id.digg_known);
		dosth = (TextView) findViewById(R.id.digg_dosth);


		// Must run after every findViewById above, because setMode writes to those fields and
		// would hit null views if called earlier.
		setMode(mode);
		
		hintOut = AnimationUtils.loadAnimation(context, R.anim.out_to_down);
		hintIn = AnimationUtils.loadAnimation(context, R.anim.in_from_up);
		
//声音
		normal_clicked = soundPool.load(getContext(),R.raw.normal_clicked, 1);
//end		
		setOnClickListener(new View.OnClickListener() {
			
			// Giving the overlay a click listener makes it clickable, so taps on it are consumed
			// here instead of reaching views beneath; the handler itself does nothing.
			@Override
			public void onClick(View v) {
			
				
			}
		});
	}
	
	public void showHint() {
		setVisibility(View.VISIBLE);
		startAnimation(hintIn);
		// Brought to the front so that it draws over its sibling views once visible.
		bringToFront();
	}
	
	/**
	 * An unknown mode changes nothing but the title typeface and the listeners.
	 */
	public void setMode(int mode) {
		// The click handlers read mMode at click time, so a later setMode call also changes what
		// both buttons do.
		mMode = mode;
		if(MODE_FIND_AREA_HINT == mode) {
			hintTitle.setText("此地荒凉，无宝可挖。");
			digg_checkbox.setVisibility(GONE);
			hintContent.setText(R.string.digghint_finddigarea);
			hintImage.setImageResource(R.drawable.dig_area_hint);
			container.setBackgroundResource(R.drawable.digg_area_bg);
			known.setText("我知道了");
			known.setTypeface(fontFace);
		} else if (MODE_HIT_HINT == mode) {
			hintTitle.setText("手指快速滑动");
			digg_checkbox.setVisibility(VISIBLE);
			hintContent.setText(R.string.digghint_hit_hint);
			
			hintImage.setImageResource(R.drawable.dig_hint);
			container.setBackgroundResource(R.drawable.digg_hit_bg);
			known.setText("我准备好了");
			known.setTypeface(fontFace);
		} else if(MODE_PRIZE_BAG_HINT == mode) {
			hintTitle.setText(R.string.digg_select_coupon);
			digg_checkbox.setVisibility(GONE);
			hintContent.setText(R.string.digg_select_coupon_more);
			hintImage.setImageResource(R.drawable.digg_accept_prize_hint);
			container.setBackgroundResource(R.drawable.digg_hit_bg);
			known.setText(R.string.digg_select_coupon_next);
			known.setTypeface(fontFace);
		} else if(MODE_PRIZE_SHARE_HINT == mode) {
			hintTitle.setText(R.string.digg_share_coupon);
			digg_checkbox.setVisibility(VISIBLE);
			hintContent.setText(R.string.digg_share_coupon_more);
			hintImage.setImageResource(R.drawable.digg_share_prize_hint);
			container.setBackgroundResource(R.drawable.digg_hit_bg);
			known.setText(R.string.digg_share_coupon_known);
			known.setTypeface(fontFace);
		} else if( MODE_USERINFO_LOW == mode) {
			hintTitle.setText(R.string.digg_low_winning_degree);
			digg_checkbox.setVisibility(GONE);
			hintContent.setText(R.string.digg_low_winning_degree_more);
			hintImage.setImageResource(R.drawable.digg_low_userinfo_hint);
			container.setBackgroundResource(R.drawable.digg_hit_bg);
			known.setBackgroundResource(R.drawable.btn_digg_hint_userinfo);
			known.setText(R.string.digg_goto_complete);
			dosth.setText(R.string.digg_refuse_prize);
			known.setTypeface(fontFace);
			dosth.setTypeface(fontFace);
			dosth.setVisibility(VISIBLE);
		} else if(MODE_DELETE_COUPON_TIP == mode) {
			hintTitle.setText(R.string.digg_delete_coupon_tip);
			digg_checkbox.setVisibility(GONE);
			hintContent.setVisibility(GONE);
			hintImage.setVisibility(GONE);
			container.setBackgroundResource(R.drawable.digg_result_bg);
			known.setBackgroundResource(R.drawable.btn_digg_hint_userinfo);
			known.setText(R.string.digg_delete_coupon_no);
			known.setTextColor(Color.WHITE);
			dosth.setText(R.string.digg_delete_coupon_yes);
			known.setTypeface(fontFace);
			dosth.setTypeface(fontFace);
			dosth.setVisibility(VISIBLE);
		}
		hintTitle.setTypeface(fontFace);
			
		// Both listeners are replaced on every setMode call; since they branch on mMode rather
		// than on the mode argument, they always follow the latest mode.
		known.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					soundPool.play(normal_clicked, 1, 1, 10, 0, 1);
				
					// Read for every mode, but saved only by the hit and share modes, each under
					// its own preference key.
					boolean isChecked = digg_checkbox.isChecked();
					if (mMode == MODE_FIND_AREA_HINT) {
						dismissHintView();
					} else if (mMode  == MODE_HIT_HINT) {
						// After saving, dismissing and notifying, this branch casts the context to
						// DiggingActivity to start its countdown; if the view is hosted in any
						// other context, the cast throws ClassCastException.
						String key = "digg_slid_hint";
						SharedPreferencesUtil.saveDiggHintStatus(getContext(), key, isChecked);
						dismissHintView();
						if(hintOkListner != null) {
							hintOkListner.onHintOk();
						}
						((DiggingActivity)getContext()).start_well_count_down();
					} else if(mMode == MODE_PRIZE_BAG_HINT) {
						// Rebuilds this same view in share mode without dismissing it, so the bag
						// hint acts as a first page followed by the share hint.
						setMode(MODE_PRIZE_SHARE_HINT);
					} else if(mMode == MODE_PRIZE_SHARE_HINT) {
						String key = "digg_coupon_hint";
						SharedPreferencesUtil.saveDiggHintStatus(getContext(), key, isChecked);
						dismissHintView();
						if(hintOkListner != null) {
							hintOkListner.onHintOk();
						}
					} else if( MODE_USERINFO_LOW == mMode) {
						dismissHintView();
						if(hintOkListner != null) {
							hintOkListner.onHintOk();
						}
					} else if(MODE_DELETE_COUPON_TIP == mMode) {
						// Hidden directly, without the out animation that the other modes play
						// through dismissHintView.
						setVisibility(View.GONE);
						if(hintOkListner != null) {
							hintOkListner.onHintOk();
						}
					}
				}
			});
		
		
		// dosth acts only in the user-info and delete-coupon modes, the two that make it visible;
		// in any other mode a click only plays the sound.
		dosth.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					soundPool.play(normal_clicked, 1, 1, 10, 0, 1);
					if( MODE_USERINFO_LOW == mMode) {
						dismissHintView();
						if(hintOkListner != null) {
							hintOkListner.doSomething();
						}
					} else if(MODE_DELETE_COUPON_TIP == mMode) {
						setVisibility(View.GONE);
						if(hintOkListner != null) {
							hintOkListner.doSomething();
						}
					}
				}
			});
		
		
		
	}
	
	/**
	 * Used by the first five modes; the delete-coupon tip only sets GONE.
	 */
	public void dismissHintView() {
		startAnimation(hintOut);
		setVisibility(GONE);
	}
	
	@Override
	protected void detachAllViewsFromParent() {
		super.detachAllViewsFromParent();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Frees the pool's loaded sounds once the view leaves its window.
		if ( soundPool != null) {
			  soundPool.release();
		}
		super.onDetachedFromWindow();
	}
	
	public void setHintOkListner(HintOkListner l) {
		hintOkListner = l;
	}
	
	/**
	 * onHintOk is called from the known button, and doSomething from the dosth button.
	 */
	public interface HintOkListner {
		void onHintOk();
		void doSomething();
	}
}
