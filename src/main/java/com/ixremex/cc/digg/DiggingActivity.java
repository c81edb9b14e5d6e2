package com.ixremex.cc.digg;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ixremex.cc.R;
import com.ixremex.cc.digg.model.DiggLottery;
import com.ixremex.cc.digg.view.BackgroudView;
import com.ixremex.cc.digg.view.DiggHintView;
import com.ixremex.cc.digg.view.DiggingView;
import com.ixremex.cc.digg.view.WellView;
import com.ixremex.cc.utils.SharedPreferencesUtil;
import com.ixremex.vego.model.ErrorInfo;

/**
 * The digging game screen. In standby it shows the city scene and the well; a tap on the lid asks
 * the server for a lottery, then come the hit hint (unless the player turned it off), the well's
 * countdown, the round against the lottery's sprite, its result and the harvest, and standby again.
 * The digg views cast their context to this class, so they are all built with it.
 */
public class DiggingActivity extends Activity implements WellView.OnClickWellInterface {

	/** 0 standby, 1 asking for the lottery, 2 counting down, 3 digging, 4 the round has ended. */
	public static int status;

	/** The well's countdown calls turnUpDrumBeat() after 3, after 2 and when it opens. */
	static final int COUNT_DOWN_BEATS = 3;

	FrameLayout rootView;
	BackgroudView backgroudView;
	WellView wellView;
	DiggHintView hintView;
	DiggingView diggingView;
	DiggLottery diggLottery;
	Handler handler = new Handler();
	AbHttpUtil mAbHttpUtil;

	// 鼓声
	SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Sound id from load(), played from the first countdown on.
	 */
	int drum;
	/**
	 * Id of the looping drum stream; stopDrum() stops this stream, not the sound id.
	 */
	int drumStream;
	/**
	 * Countdown beats so far; start_well_count_down() resets it to 0 each round.
	 */
	int drumBeat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView below; Android refuses it once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		drum = soundPool.load(this, R.raw.digg_drum, 1);

		rootView = new FrameLayout(this);
		backgroudView = new BackgroudView(this);
		rootView.addView(backgroudView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// This activity is passed as the well's click listener, so a tap on the lid lands in
		// onClickWell().
		wellView = new WellView(this, handler, null, this, false);
		rootView.addView(wellView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		setContentView(rootView);
		// status is static and outlives this screen, so each new screen starts it again at
		// standby.
		status = 0;
	}

	/** A tap on the lid: the well shakes while the server draws this round's lottery. */
	@Override
	public void onClickWell() {
		// Stays 1 until the lottery arrives or fails.
		status = 1;
		wellView.showLoading();
		backgroudView.startSearchingMode();
		// The events list names no merchant and no way of drawing, so the server picks them.
		String url = new DiggProtocol().getDiggLotteryUri(0, "");
		mAbHttpUtil.get(url, new JsonObjectHttpResponseListener<DiggLottery>(DiggLottery.class) {

			@Override
			public void onSuccess(int statusCode, DiggLottery lottery, String httpTag) {
				diggLottery = lottery;
				// True skips the hint and goes straight to the countdown.
				if (SharedPreferencesUtil.readDiggHintStatus(DiggingActivity.this, "digg_slid_hint")) {
					start_well_count_down();
				} else {
					// The hint's button calls start_well_count_down().
					hintView = new DiggHintView(DiggingActivity.this, DiggHintView.MODE_HIT_HINT);
					rootView.addView(hintView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					hintView.showHint();
				}
			}

			@Override
			public void onError(ErrorInfo error) {
				// The server's own message is shown, then the well goes back to standby.
				lotteryFailed(error.errormsg);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				lotteryFailed("网络连接失败");
			}
		});
	}

	void lotteryFailed(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		// Standby lets the lid be tapped again for a new request.
		gotoStandBy();
	}

	/** Starts the drum and the well's 3-2-1 countdown. */
	public void start_well_count_down() {
		// Null when the hint was skipped.
		if (hintView != null) {
			rootView.removeView(hintView);
			hintView = null;
		}
		status = 2;
		drumBeat = 0;
		// Loop -1 repeats the drum until stopDrum(); it starts at normal rate 1.
		drumStream = soundPool.play(drum, 1, 1, 1, -1, 1f);
		wellView.prepare_to_count_down(500);
	}

	/** Each step of the countdown beats the drum faster; when the well opens the round starts. */
	public void turnUpDrumBeat() {
		drumBeat++;
		// Beats 1, 2 and 3 give rates 1.25, 1.5 and 1.75.
		soundPool.setRate(drumStream, 1f + 0.25f * drumBeat);
		// The third beat is the well opening. With == the round starts once, even if more beats
		// come.
		if (drumBeat == COUNT_DOWN_BEATS) {
			startDigging();
		}
	}

	void startDigging() {
		status = 3;
		backgroudView.stopSearchingMode(null);
		// A new DiggingView for every round; gotoStandBy() removes it and drops the reference.
		diggingView = new DiggingView(this, handler, diggLottery, null, false);
		diggingView.setGotoStandByModeListener(new DiggingView.GotoStandByModeListener() {
			public void gotoStand() {
				gotoStandBy();
			}
		});
		// Every prize of the harvest has been handled.
		diggingView.setOnFinishedCallBack(new Runnable() {
			public void run() {
				gotoStandBy();
			}
		});
		// The back arrow of the harvest grid leaves the game.
		diggingView.setClickBackListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		rootView.addView(diggingView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		diggingView.gotoHitSprite();
	}

	/** The round is over and its result is about to show; the result view reports the score. */
	public void setDiggingEnd() {
		status = 4;
	}

	/**
	 * Stops the drum. DiggingView passes 2 at the score page; this screen has one drum, which the
	 * number does not change.
	 */
	public void stopDrum(int drum) {
		// The drum parameter hides the field of the same name and is not read.
		soundPool.stop(drumStream);
	}

	/** Back to the well: the round's views go and the lid can be tapped again. */
	void gotoStandBy() {
		// Null when standby follows a failed lottery, before any round began.
		if (diggingView != null) {
			rootView.removeView(diggingView);
			diggingView = null;
		}
		wellView.reset();
		backgroudView.startNormalMode();
		status = 0;
	}

	@Override
	protected void onDestroy() {
		// After release the pool plays nothing, so no drum can outlive the screen.
		soundPool.release();
		super.onDestroy();
	}
}
