/*
 * Shows the result of a digging round. showResult either reuses a prize saved in preferences
 * (simple mode only) or, after 100 ms, posts the round's score to the server. While waiting, a
 * frame animation and tip text fill the middle area. A successful reply copies its coupons into
 * mPrizes, and sendOk builds the name, rank, time and percentile texts, plays a sound and reveals
 * the bottom buttons. An error or failure turns the middle area into a retry prompt whose click
 * resends; the share URL is fetched by a separate request sent alongside.
 */
package com.ixremex.cc.digg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ixremex.cc.R;
import com.ixremex.cc.digg.DiggProtocol;
import com.ixremex.cc.digg.Utils;
import com.ixremex.cc.digg.model.DigPrizeNum;
import com.ixremex.cc.digg.model.DiggScore;
import com.ixremex.cc.digg.model.Prize;
import com.ixremex.cc.digg.model.PrizeInfo;
import com.ixremex.cc.digg.model.ShareInfo;
import com.ixremex.cc.utils.SharedPreferencesUtil;
import com.ixremex.vego.model.ErrorInfo;

import java.text.DecimalFormat;

public class DiggResultView extends RelativeLayout {
	
	AnimationDrawable animationDrawable;	
	// bottom buttons
	View resultButtonView;

	// middle loading
	View diggingView;
	ImageView diggingAnimView;
	TextView diggingTipView;
	
	TextView titleTextView;
	TextView nameTextView;
	TextView rankTextView;
	TextView timeTextView;
	TextView rankDetailTextView;
	TextView txt_prize_num;	
	
	TextView textview_digg_share;
	TextView textview_digg_queding;
	ListView prizeList;
	
	Typeface fontFace = null;
	
	View retryView;

	String merchantName;
	
	DiggingView.GotoStandByModeListener gotoStandByModeListener;
	
	String unmae = "";     //用戶的名稱
	DigPrizeNum prizeNum = new DigPrizeNum();
	/**
	 * When true and a prize is saved in preferences, showResult shows that prize without any
	 * network request.
	 */
	private boolean simpleMode = false;
	 
	/**
	 * Ten prizes returned by getPrizesList: blanks (id -1) until the server's reply to the round's
	 * score fills them from its coupons.
	 */
	Prize[] mPrizes = new Prize[] {new Prize(),new Prize(),new Prize(),new Prize(),new Prize(),
			new Prize(),new Prize(),new Prize(),new Prize(),new Prize()};
	
	/**
	 * Empty until the share request succeeds; getShare_url returns whatever value is there at call
	 * time.
	 */
	String share_url = "";						//现在点击分享用
	
	/**
	 * Label for the time line; its length marks where the red-coloured number begins in buildUI.
	 */
	static final String USE_TIME = "用\t    时：";
	static final String SECOND = " 秒"; 
	
	String spriteIcon = "";
	boolean hasDetachedFromWindow = false;
	
	Context mContext;
	DiggScore diggScore;
	//声音
	SoundPool soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
	int result_show;
	int normal_clicked;
	// end
	public DiggResultView(Context context, DiggScore score, String mname, DiggingView.GotoStandByModeListener l, boolean simpleMode) {
		
		
		super(context);
		mContext = context;
		diggScore = score;
		merchantName = mname;
		gotoStandByModeListener = l;
		this.simpleMode = simpleMode;
		unmae = "V仔";
		fontFace = Utils.getTypeface(context);
		RelativeLayout.inflate(context, R.layout.digg_result_view, this);
		resultButtonView = findViewById(R.id.digg_result_button);
		diggingView = findViewById(R.id.digg_result_digging);
		diggingTipView = (TextView) findViewById(R.id.textview_digging_tip);
		diggingAnimView = (ImageView) findViewById(R.id.imageview_digging);
		diggingTipView.setTypeface(fontFace);
		retryView = findViewById(R.id.digg_result_retry);
		txt_prize_num = (TextView)findViewById(R.id.txt_prize_nmb);
		
		result_show = soundPool.load(getContext(),R.raw.show_grade, 1);
		normal_clicked = soundPool.load(getContext(),R.raw.normal_clicked, 1);
	}
	
	public void setPrizeNum(DigPrizeNum prizeNum) {
		this.prizeNum = prizeNum;
	}
	
	public void setSpriteIcon(String url) {
		spriteIcon = url;
	}
	
	/**
	 * In simple mode, a prize saved in preferences is shown at once. Otherwise the round's score is
	 * sent 100 ms later and the result is built from the server's reply.
	 */
	public void showResult() {

		// A null result means no prize is saved, and then even simple mode goes to the server.
		final PrizeInfo gottenPrize = PrizeInfo.toPrizeInfo(SharedPreferencesUtil.readGottenPrize(mContext));	
		if(null != gottenPrize &&simpleMode) {
			sendOk(gottenPrize);
		} else {
			// Queued on the view's message queue with a 100 ms delay instead of being sent at
			// once.
			postDelayed(new Runnable() {				
				@Override
				public void run() {
					sendDiggResult(); 					
				}
			}, 100);					
		}
	}
	
	/**
	 * Fills the result texts from diggScore and the server's PrizeInfo; it is reached only through
	 * sendOk.
	 */
	void buildUI(PrizeInfo info) {
		Typeface fontFace = Utils.getTypeface(mContext);
		titleTextView = (TextView) findViewById(R.id.textview_title);
		nameTextView = (TextView) findViewById(R.id.textview_digg_name);						
		rankTextView = (TextView) findViewById(R.id.textview_digg_rank);
		timeTextView = (TextView) findViewById(R.id.textview_digg_time);
		rankDetailTextView = (TextView) findViewById(R.id.textview_digg_rank_detail);
		nameTextView.setVisibility(View.VISIBLE);
		timeTextView.setVisibility(View.VISIBLE);
		nameTextView.setTypeface(fontFace);
		timeTextView.setTypeface(fontFace);
		rankTextView.setTypeface(fontFace);
		rankDetailTextView.setTypeface(fontFace);
		titleTextView.setTypeface(fontFace);
		// For example, a prize_num of 3 gives 获得了3个礼包.
		String name = "获得了"+ diggScore.prize_num +"个礼包";
		SpannableString ss = new SpannableString(name);
		int ss_start1 = unmae.length()+1;
		int ss_end1 = unmae.length()+1+merchantName.length();
		int ss_start2 = unmae.length()+1+merchantName.length()+3;
		int ss_end2 = unmae.length()+1+merchantName.length()+3+String.valueOf(diggScore.prize_num).length()+3;
		nameTextView.setText(name);
		rankTextView.setText(info.getMy_rank());
		// 设置用时的颜色
		float usetime = diggScore.use_time/1000.0f;
		DecimalFormat df = new DecimalFormat("0.00");
		String time=df.format(usetime);
		SpannableString _sp=new SpannableString(USE_TIME+time+SECOND);
		// The label and the suffix are coloured grey-brown and the number red; with 8.50, the red
		// span covers the four characters right after USE_TIME.
		int _start1=USE_TIME.length();
		int _end1=USE_TIME.length()+time.length();
		int _start2=USE_TIME.length()+time.length();
		int _end2=USE_TIME.length()+time.length()+SECOND.length();
		_sp.setSpan(new ForegroundColorSpan(Color.parseColor("#5c514b")), 0, _start1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		_sp.setSpan(new ForegroundColorSpan(Color.parseColor("#fe543e")), _start1, _end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		_sp.setSpan(new ForegroundColorSpan(Color.parseColor("#5c514b")), _start2, _end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
		timeTextView = (TextView)findViewById(R.id.textview_digg_time);
		timeTextView.setText(_sp);
		// A percentile string longer than five characters is shown as received; a shorter one such
		// as 80% becomes 你超越了80%的玩家, and an empty one also takes this second branch.
		if(!TextUtils.isEmpty(info.getAll_rank())&&info.getAll_rank().length()>5) {
			 rankDetailTextView.setText(info.getAll_rank());
		} else {
			rankDetailTextView.setText("你超越了"+info.getAll_rank()+"的玩家");
		}
		
		textview_digg_share = (TextView) findViewById(R.id.textview_digg_share);
		textview_digg_queding = (TextView) findViewById(R.id.textview_digg_queding);

		
		timeTextView.setTypeface(fontFace);
		textview_digg_share.setTypeface(fontFace);
		textview_digg_queding.setTypeface(fontFace);
	}
	
	public Prize[] getPrizesList() {
		return mPrizes;
	}
	
	public String getShare_url() {
		return share_url;
	}
	
	
	/**
	 * Sends the round's score; its reply builds the result, an error offers a retry. The share URL
	 * request runs alongside, so share_url may still be empty when first read.
	 */
	public void sendDiggResult() {
		// Disabled while the request is in flight; setRetry enables it again when a retry is
		// offered.
		retryView.setEnabled(false); 
		diggingTipView.setText(R.string.digg_score_digging);
		diggingAnimView.setImageResource(R.anim.anim_digg_score_digging);
		animationDrawable = (AnimationDrawable) diggingAnimView.getDrawable();
		animationDrawable.start();
		
		// The share request is independent of the score post, and its result only fills share_url.
		getShareUrl(diggScore);
		DiggProtocol diggProtocol = new DiggProtocol();
		AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(mContext.getApplicationContext());
		abHttpUtil.post(diggProtocol.serverUri, diggProtocol.getDiggDoneUri(diggScore),
				new JsonObjectHttpResponseListener<PrizeInfo>(PrizeInfo.class) {

			@Override
			public void onSuccess(int statusCode, PrizeInfo data, String httpTag) {
				// Only the first min(length, 10) slots are overwritten; for example, 3 coupons
				// fill slots 0 to 2, and the other slots keep their earlier contents.
				if (data.coupons != null) {
					System.arraycopy(data.coupons, 0, mPrizes, 0, Math.min(data.coupons.length, mPrizes.length));
				}
				sendOk(data);
			}

			@Override
			public void onError(ErrorInfo error) {
				// A server-side error shows the server's message, while a transport failure passes
				// an empty string so that setRetry shows the no-network text.
				setRetry(error.errormsg);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				setRetry("");
			}
		}, false);
	}
	 
	public void getShareUrl(DiggScore diggScore){
		DiggProtocol diggProtocol = new DiggProtocol();
		String url = diggProtocol.getShareUrl(diggScore.lid);
		AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(mContext.getApplicationContext());
		abHttpUtil.post(url, new JsonObjectHttpResponseListener<ShareInfo>(ShareInfo.class) {

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, final ShareInfo data, String pageId) {
					//操作的主体
					share_url = data.share_url;
			}
			
			@Override
			public void onError(ErrorInfo error) {
            }

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
			}



		},false);
	}
	
	void sendOk(PrizeInfo info){
		// Builds the texts first, then replaces the middle loading area with the bottom buttons.
		buildUI(info);
		soundPool.play(result_show, 0.4f, 0.4f, 10, 0, 1);
		resultButtonView.setVisibility(View.VISIBLE);
		retryView.setVisibility(View.GONE);
		diggingView.setVisibility(View.GONE);
	}
	
	
	/**
	 * Shows a toast and, if a listener was given, asks it to return to standby mode.
	 */
	void sendFailed() {
		Toast.makeText(getContext(), "获得奖品列表失败!", Toast.LENGTH_SHORT).show();
		if (gotoStandByModeListener != null) {
			gotoStandByModeListener.gotoStand();
		}
	}
	
	  
	void setRetry(String reasonString) {
		
		// Any non-empty reason is shown; a null or empty one falls back to the no-network string.
		if (!TextUtils.isEmpty(reasonString) && !reasonString.equals("")) {
			diggingTipView.setText(reasonString);
		} else {
			diggingTipView.setText(R.string.digg_score_nonet);
		}
		diggingAnimView.setImageResource(R.drawable.digg_score_nonet);
		retryView.setVisibility(View.VISIBLE);
		retryView.setEnabled(true);
		// Each failure installs a new listener in place of the old one; a click plays the sound
		// and resends through reloadData, which calls sendDiggResult.
		retryView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				soundPool.play(normal_clicked, 0.4f, 0.4f, 10, 0, 1);
				reloadData();
			}
		});
	}
	
	void reloadData() {
		sendDiggResult();
	}

	@Override
	protected void detachAllViewsFromParent() {
		super.detachAllViewsFromParent();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		hasDetachedFromWindow = true;
		// Frees the pool's loaded sounds when the view leaves its window.
		if ( soundPool != null) {
			soundPool.release();
		}
		super.onDetachedFromWindow();
	}
}
