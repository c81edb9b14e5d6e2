/*
 * Shows the prizes of one harvest as icons that fly in from the center and settle in rows. The
 * user can open an icon to preview it, drag it, put it in the bag, delete it, or hand it to a hand
 * view. Each prize lives in a PrizeHolder inside prizeHolders, and destroyPrize is the one place
 * that drops a holder. When the list becomes empty, checkEnded slides the hands out and posts the
 * finished callback. Callers build icons with builtPrizeItem before enterHarvestMode, which pairs
 * holders with prizes by index and shows the opening guide. All sounds share one SoundPool, which
 * is released on detach.
 */
package com.ixremex.cc.digg.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixremex.cc.R;
import com.ixremex.cc.digg.Utils;
import com.ixremex.cc.digg.model.DigPrizeNum;
import com.ixremex.cc.digg.model.Friend;
import com.ixremex.cc.digg.model.Prize;
import com.ixremex.vego.utils.Dip2pxUtil;
import com.cyleza.uba.StateAbleBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 收获模式视图
 *
 */
@SuppressLint("NewApi")
public class HarvestView extends FrameLayout implements DiggHintView.HintOkListner, DiggingView.ClosePrizeViewListener {
	/**物品去向*/
	static final int HarvestWhereAbouts_abandon = 1;
	/**
	 * Codes passed as `where` to destroyPrize, which forwards them as a long under "data1"
	 * whenever the prize type is non-negative.
	 */
	static final int HarvestWhereAbouts_bag = 2;
	static final int HarvestWhereAbouts_garbage = 4;
	static final int HarvestWhereAbouts_tofriend = 3;
	static final int HarvestWhereAbouts_unknown = 0;

	static final String TAG = HarvestView.class.getSimpleName();

	/**降落的物品资源*/
	static int[] item_resource = new int[]{R.drawable.digg_hongbao};
	/**后退按钮*/
	ImageView backButton;
	OnClickListener onClickBackLisner;
	/**背包*/
	Bag bagView;
	
	HandlerThread netThread;
	Handler backgroundHandler;
	
	boolean hasShownGuide1;
	boolean hasShownGuide2;

	/**物品图标位置相关定义*/
	int px_width_item;
	int px_height_item;
	int w_light;
	int h_light;
	int border;
	/**
	 * Layout cursor for the next icon: right edge of the last icon placed and top offset of the
	 * current row, advanced by builtPrizeItem.
	 */
	int lastPrizeRight = 0;
	int lastPrizeBottom = 0;
	int lastHandH = 0;

	/**手掌相关*/
	int hands_border;
	int hands_w;
	int hands_h;
	int hands_reachout_w;

	/**简略物品信息预览相关*/
	int preview_left_margin;
	int preview_bottom_margin;

	// 引导打开物品时的手势
	/**第一个动作手指按下中间的view*/
	private View openPrizeView;
	/**第一个动作手掌中圆点闪动区域*/
	private View openPrizePoint1;
	/**第2个动作手掌中圆点闪动区域*/
	private View openPrizePoint2;
	
	/**
	 * One generator shared by icon selection, wobble offsets, hand shaking and HandView start
	 * delays.
	 */
	Random random = new Random();
	List<HandView> hands = new ArrayList<HandView>();
	
	/**
	 * Holders still on screen; destroyPrize removes entries, and an empty list is what checkEnded
	 * treats as the end of the harvest.
	 */
	List<PrizeHolder> prizeHolders = new ArrayList<PrizeHolder>();
	/** 物品弹跳预览窗口*/
	PrizeDetailPreview prizePreview;
	/** 没有物品时的提示框*/
	DiggHintView diggHitHintView;
	/** 不想要物品是的提示框*/
	DiggHintView deletHint;
	Context mContext;
	
	/** 当前的物品容器*/
	private PrizeHolder mCurrentHolder;
	/** 当前物品*/
	Prize[] mPrizes;
	
	/**
	 * Created lazily by showHandTextView on first use and then reused for every hand message.
	 */
	HandTextView handTextView;

	// sounds
	SoundPool soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Sound ids returned by load; load returns at once while decoding continues, so a play issued
	 * too early may be silent.
	 */
	int sound_prize_fall, sound_prize_fly[] = new int[3];
	int sound_normal_clicked;
	int sound_beg_for_prize;

	/**
	 * Posted 2000ms after checkEnded first sees no prizes left.
	 */
	Runnable havestFinishedCallback;
	/**
	 * Same instance returned by getPrizeNum, updated in place each time builtPrizeItem picks a
	 * resource.
	 */
	DigPrizeNum prizeNum = new DigPrizeNum();
	int digg_hongbaoNum = 0;
	int digg_cionNum = 0;
	int digg_gemNum = 0;

	/**
	 * Once true, randomHandsShake stops shaking hands; it is set by the bag, delete and share
	 * paths, and nothing here resets it.
	 */
	private boolean mHandsNeedBeRemoved = false;

	/**
	 * Builds the hidden prize-bag hint and the drag listener first, then initConstants, which
	 * creates the back button and bag and loads the sounds.
	 */
	public HarvestView(Context context,Handler backgroundHandler) {
		super(context);

		mContext = context;
		this.backgroundHandler = backgroundHandler;
		
		diggHitHintView = new DiggHintView(getContext(), DiggHintView.MODE_PRIZE_BAG_HINT);
		diggHitHintView.setHintOkListner(this);
		diggHitHintView.dismissHintView();
		addView(diggHitHintView);

		// Local state of every drag is the PrizeHolder passed by startDrag, so each branch can
		// cast it back.
		setOnDragListener(new OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent event) {
				switch (event.getAction()) {
				// While an icon is being dragged it is hidden and the preview closed; isDraging
				// also pauses random hand shaking.
				case DragEvent.ACTION_DRAG_ENTERED:
				case DragEvent.ACTION_DRAG_STARTED:
					/* 播放捡物品时的声音 */
					soundPool.play(sound_prize_fall, 1, 1, 10, 0, 1f);
					Log.i(TAG, "ACTION_DRAG_STARTED");
					isDraging = true;
					PrizeHolder holder = (PrizeHolder) event.getLocalState();
					holder.prizeView.setVisibility(View.GONE);
					hidenPrizePreview();
					break;
				case DragEvent.ACTION_DRAG_EXITED:

				// EXITED falls through to the end handling, so leaving the view counts like an end
				// of drag.
				case DragEvent.ACTION_DRAG_ENDED:
				case DragEvent.ACTION_DROP:
					Log.i(TAG, "ACTION_DRAG_ENDED");
					isDraging = false;

					// If no drop target reported success, the same holder's preview reopens, which
					// hides the icon again.
					if (!event.getResult()) {
						PrizeHolder holder1 = (PrizeHolder) event.getLocalState();
						showPrizePreview(holder1);
					}
					break;
				default:
					break;
				}

				// Returning false leaves handling of the drop itself to other listeners.
				return false;
			}
		});

		initConstants();
	}

	/**
	 * Reads item and hand sizes from resources, then places back button and bag and loads sounds;
	 * the sizes must be set first because buildBackButton and the bag layout use them.
	 */
	void initConstants() {
		px_width_item = mContext.getResources().getDimensionPixelSize(R.dimen.dig_goods_width);
		px_height_item = mContext.getResources().getDimensionPixelSize(R.dimen.dig_goods_width);

		// Gap between icons, one fortieth of an icon; a 200px icon gives a 5px border.
		border = px_width_item / 40;

		buildBackButton();
		bagView = new Bag(getContext());
		addView(bagView, new LayoutParams(px_width_item, px_height_item, Gravity.LEFT | Gravity.BOTTOM));

		// Starts the cursor one icon plus border in, so the first prize sits right of the back
		// button: with 200px icons and 5px border it lands at left 210.
		lastPrizeRight = px_width_item + border;
		lastHandH = (px_height_item + border) * 3;

		// 手掌为宝箱预留的空间高度，图标预留的宽度
		hands_border = mContext.getResources().getDimensionPixelSize(R.dimen.dig_hand_border);

		hands_h = mContext.getResources().getDimensionPixelSize(R.dimen.dig_hand_height);
		hands_w = mContext.getResources().getDimensionPixelSize(R.dimen.dig_hand_width);
		hands_reachout_w = mContext.getResources().getDimensionPixelSize(R.dimen.dig_hand_reachout_width);

		preview_left_margin = mContext.getResources().getDimensionPixelSize(R.dimen.dig_prize_preview_left_margin);
		preview_bottom_margin = mContext.getResources().getDimensionPixelSize(R.dimen.dig_prize_preview_bottom_margin);

		// Three fly sounds, one picked at random per icon; sound_beg_for_prize loads the same
		// resource as sound_prize_fall.
		sound_prize_fly[0] = soundPool.load(getContext(), R.raw.prize_1, 1);
		sound_prize_fly[1] = soundPool.load(getContext(), R.raw.prize_3, 1);
		sound_prize_fly[2] = soundPool.load(getContext(), R.raw.prize_6, 1);
		sound_prize_fall = soundPool.load(getContext(), R.raw.prize_fall, 1);
		sound_normal_clicked = soundPool.load(getContext(), R.raw.normal_clicked, 1);
		sound_beg_for_prize = soundPool.load(getContext(), R.raw.prize_fall, 1);
	}

	public void setOnHarvestFinishedCallBack(Runnable cb) {
		havestFinishedCallback = cb;
	}

	/**抽取到实际的物品后执行的方法*/
	public void enterHarvestMode(final Prize[] prizes) {
		// Prizes are matched to holders by position, so prizes must hold at least as many entries
		// as prizeHolders; with null or empty input the icons keep no data and no click handlers.
		this.mPrizes = prizes;
		buildPrizePreview();
		if (prizes == null || prizes.length == 0) {
		} else {
			for (int i = 0; i < prizeHolders.size(); i++) {
				PrizeHolder holder = prizeHolders.get(i);
				holder.prizeView.setOnClickListener(new OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// The icon's tag is its own holder, set in builtPrizeItem.
						PrizeHolder holder = (PrizeHolder) v.getTag();

						if (holder.prizeData.type >= 0) {
						}

						showPrizePreview(holder);
					}
				});

				holder.prizeData = prizes[i];
			}
		}

		// Needs at least one holder, since buildOpenPrizeGuide reads the middle entry of
		// prizeHolders.
		buildOpenPrizeGuide();
	}

	/**
	 * Returns the live counter object, not a snapshot.
	 */
	public DigPrizeNum getPrizeNum() {
		return prizeNum;
	}

	public OnClickListener getOnClickBackLisner() {
		return onClickBackLisner;
	}

	/**
	 * A null listener is stored but not applied, so the button keeps any earlier listener;
	 * backButton must already exist, which the constructor ensures.
	 */
	public void setOnBackClickLisner(OnClickListener onClickBackLisner) {
		this.onClickBackLisner = onClickBackLisner;
		if (onClickBackLisner != null) {
			backButton.setOnClickListener(onClickBackLisner);
		}
	}

	/**
	 * Places the button at (border, border) with the same size as a prize icon.
	 */
	public void buildBackButton() {
		backButton = new ImageView(getContext());
		LayoutParams parms = new LayoutParams(px_width_item, px_height_item);
		parms.leftMargin = border;
		// Right and bottom margins hold the far edge coordinates, left plus width and top plus
		// height, matching how prize icons are laid out.
		parms.rightMargin = parms.leftMargin + px_width_item;
		parms.topMargin = border;
		parms.bottomMargin = parms.topMargin + px_height_item;
		backButton.setImageResource(R.drawable.digg_back);
		backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(backButton, parms);
	}

	/**
	 * 显示下落物品
	 * @param playSound 是否播放物品飞出的声音
	 */
	public PrizeHolder builtPrizeItem(final boolean playSound) {
		// Each prize gets two views at the same spot: a plate drawn under the icon and the icon
		// itself.
		final PrizeHolder holder = new PrizeHolder();
		holder.prizePlatView = new ImageView(getContext());
		holder.prizePlatView.setImageResource(R.drawable.digg_item_plate_shining);
		holder.prizeView = new ImageView(getContext());

		// The index chooses both the drawable and which counter in prizeNum goes up: 0 counts
		// digg_hongbaoNum, 1 digg_cionNum, 2 digg_gemNum.
		int index = random.nextInt(item_resource.length);
		
		switch (index) {
		case 0:
			digg_hongbaoNum++;
			prizeNum.setDigg_hongbaoNum(digg_hongbaoNum);
			break;
			
		case 1:
			digg_cionNum++;
			prizeNum.setDigg_cionNum(digg_cionNum);
			break;
			
		case 2:
			digg_gemNum++;
			prizeNum.setDigg_gemNum(digg_gemNum);
			break;

		default:
			break;
		}
		
		/* 随机选择物品的图片 */
		holder.prizeView.setImageResource(item_resource[index]);
		holder.prizeView.setTag(holder);

		LayoutParams parms = new LayoutParams(px_width_item, px_height_item);
		/* 控制掉落物品位置信息 */
		if (lastPrizeRight + px_width_item + border > getMeasuredWidth() && getMeasuredWidth() > 0) {
			lastPrizeRight = 0;
			lastPrizeBottom = lastPrizeBottom + border + px_height_item;
		}
		
		// Example with 200px icons, 5px border and a 640px view: after an icon ending at 410,
		// 410+200+5 exceeds 640, so the cursor resets and the next icon goes to left 5, top 210.
		parms.leftMargin = lastPrizeRight + border;
		parms.rightMargin = parms.leftMargin + px_width_item;
		parms.topMargin = lastPrizeBottom + border;
		parms.bottomMargin = parms.topMargin + px_height_item;

		// The next icon starts one border right of this one's right edge.
		lastPrizeRight = parms.rightMargin;

		addView(holder.prizePlatView, parms);
		holder.prizeView.setScaleType(ImageView.ScaleType.CENTER);
		addView(holder.prizeView, parms);

		// The plate stays hidden until the icon has almost finished flying into its slot.
		holder.prizePlatView.setVisibility(View.GONE);

		// After 1500ms the plate pops up and a random fly sound plays, while the icon meanwhile
		// flies in from the view's center over 2000ms.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				playItemPlateApearAnim(holder.prizePlatView);

				if (playSound) {
					soundPool.play(sound_prize_fly[new Random().nextInt(sound_prize_fly.length)], 5f, 5f, 10, 0, 1f);
				}
			}
		}, 1500);
		/* 子项目的的展示动画 */
		playItemBackToTopAnim(holder, getMeasuredWidth() / 2, getMeasuredHeight() / 2);

		prizeHolders.add(holder);
		
		return holder;
	}

	/**
	 * 关闭物品预览窗口
	 */
	@Override
	public void closePrizeView() {
		// Waits 100ms before hiding the preview, without clearing its tag.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				prizePreview.playDisAppear();
			}
		}, 100);
	}
	
	/**
	 * After 100ms abandons whatever holder the preview is tagged with, so the tag must still be
	 * set; hidenPrizePreview clears it.
	 */
	public void closeHongBaoView() {
		postDelayed(new Runnable() {			
			@Override
			public void run() {
				PrizeHolder mprizeHolder = (PrizeHolder) prizePreview.getTag();
				destroyPrize(mprizeHolder, HarvestWhereAbouts_abandon);				
			}
		}, 100);
	}

	/**
	 * Builds the preview and the delete confirmation; each action reads the current holder from
	 * the preview's tag, which showPrizePreview sets.
	 */
	void buildPrizePreview() {
		prizePreview = (PrizeDetailPreview) inflate(mContext, R.layout.digg_prize_preview, null);
		prizePreview.setPrizes(mPrizes);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addView(prizePreview, params);
		/* 关闭奖品预览界面 */
		prizePreview.setCloseViewListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing returns the icon to view only if the holder was not already destroyed,
				// then checks for the end.
				prizePreview.playDisAppear();
				PrizeHolder prizeHolder = (PrizeHolder) prizePreview.getTag();
				if (prizeHolders.contains(prizeHolder)) {
					prizeHolder.prizeView.setVisibility(View.VISIBLE);
					checkEnded();
				}
			}
		});
		/* 删除弹出的物品逻辑 */
		prizePreview.setOnDelete(new Runnable() {
			@Override
			public void run() {
				// Delete first hides the preview and asks for confirmation; the prize is only
				// removed when the hint confirms.
				prizePreview.playDisAppear();
				deletHint.setVisibility(View.VISIBLE);
			}
		});
		/* 放入背包的逻辑 */
		prizePreview.setOnPutInBag(new Runnable() {

			@Override
			public void run() {
				prizePreview.playDisAppear();
				// Putting in the bag stops random hand shaking, then flies the icon to the bag and
				// destroys its holder.
				mHandsNeedBeRemoved = true;
				playFlyToBag((PrizeHolder) prizePreview.getTag());
			}
		});
		// The confirmation is 125dp tall, centered in this view.
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
						Dip2pxUtil.dip2px(getContext(), 125));
		params1.gravity = Gravity.CENTER;
		/* 删除物品提示框逻辑 */
		deletHint = new DiggHintView(getContext(), DiggHintView.MODE_DELETE_COUPON_TIP);
		// Cancel reopens the preview with the same prize, and confirm abandons the holder and
		// stops hand shaking.
		deletHint.setHintOkListner(new DiggHintView.HintOkListner() {
			@Override
			public void onHintOk() {
				prizePreview.playAppear(prizePreview.prize);
			}
			@Override
			public void doSomething() {
				PrizeHolder prizeHolder = (PrizeHolder) prizePreview.getTag();
				mHandsNeedBeRemoved = true;
				destroyPrize(prizeHolder, HarvestWhereAbouts_abandon);
			}
		});
		
		// Starts hidden; showPrizePreview does nothing while it is visible.
		deletHint.setVisibility(View.GONE);
		addView(deletHint, params1);
	}

	/**
	 * Places a looping tap hint over the plate of the middle holder, 30% in from its left and top
	 * edges.
	 */
	void buildOpenPrizeGuide() {
		LayoutInflater factory = LayoutInflater.from(getContext());
		// With 5 holders the index is 2, the middle one; an empty list makes get throw.
		int index = prizeHolders.size() / 2;
		ImageView hintPrizePlatView = prizeHolders.get(index).prizePlatView;

		// Inflated once and reused on later calls.
		if (openPrizeView == null) {
			openPrizeView = factory.inflate(R.layout.digg_guide_hand1, null);
		}

		openPrizeView.setVisibility(View.INVISIBLE);

		openPrizePoint1 = openPrizeView.findViewById(R.id.digg_point1);
		openPrizePoint2 = openPrizeView.findViewById(R.id.digg_point2);

		AnimationSet anim_set = returnGuideAnimation1();

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) (hintPrizePlatView.getLeft() + hintPrizePlatView.getWidth() * 0.3f);
		lp.topMargin = (int) (hintPrizePlatView.getTop() + hintPrizePlatView.getHeight() * 0.3f);

		addView(openPrizeView, lp);

		openPrizeView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The first touch removes the guide, and returning false lets the touch continue
				// to views below.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					removeView(v);
				}
				return false;
			}
		});

		openPrizeView.startAnimation(anim_set);
	}

	/**
	 * 删除物品开启指南
	 */
	void destroyOpenPrizeGuide() {
		// Hides before removing so the view stays invisible if another call adds it again.
		if (openPrizeView != null) {
			openPrizeView.setVisibility(View.INVISIBLE);
			removeView(openPrizeView);
		}
	}

	/**
	 * Starts the icon offset toward (startX, startY) and animates it back to its slot over 2000ms,
	 * with a random sideways swing and a two-turn spin.
	 */
	protected void playItemBackToTopAnim(final PrizeHolder holder, int startX, int startY) {
		holder.prizeView.setVisibility(View.VISIBLE);
		
		AnimationSet set = new AnimationSet(false);

		// Offsets are measured from the icon's left edge and the bottom coordinate stored in
		// bottomMargin: with startX 540 and left 210 the icon starts 330px to the right.
		float delta_x = startX - ((LayoutParams) holder.prizeView.getLayoutParams()).leftMargin;
		float delta_y = startY - ((LayoutParams) holder.prizeView.getLayoutParams()).bottomMargin;

		TranslateAnimation anim_t1 = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, delta_x,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.ABSOLUTE, delta_y,
				TranslateAnimation.RELATIVE_TO_SELF, 0);

		anim_t1.setDuration(2000);

		TranslateAnimation anim_t2;
		// Swings to a random point within ±20% of the parent in each axis, since 0.2 - 0.4 *
		// nextFloat lies in (-0.2, 0.2], then reverses once, ending at rest after 2000ms.
		anim_t2 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.2f - 0.4f * random.nextFloat(), 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.2f - 0.4f * random.nextFloat());
		anim_t2.setDuration(1000);
		anim_t2.setRepeatCount(1);
		anim_t2.setRepeatMode(TranslateAnimation.REVERSE);

		// Two full turns in the first second, with a short backswing from the anticipate
		// interpolator.
		RotateAnimation anim_r = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim_r.setDuration(1000);
		anim_r.setInterpolator(new AnticipateInterpolator(1));

		set.addAnimation(anim_r);
		set.addAnimation(anim_t1);
		set.addAnimation(anim_t2);
		holder.prizeView.startAnimation(set);
	}

	/**
	 * Jitters a view without end: ±2% sideways every 200ms, ±2% vertically every 250ms and ±2°
	 * every 400ms, so the three motions drift out of step.
	 */
	protected void playItemSharkAnim(View item) {
		AnimationSet set = new AnimationSet(false);

		TranslateAnimation anim_t1 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, -0.02f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.02f,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		anim_t1.setDuration(200);
		// INFINITE repeats mean the shake lasts until the view's animation is replaced or cleared.
		anim_t1.setRepeatCount(Animation.INFINITE);
		anim_t1.setRepeatMode(TranslateAnimation.REVERSE);

		TranslateAnimation anim_t2 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -0.02f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.02f);
		anim_t2.setDuration(250);
		anim_t2.setRepeatCount(Animation.INFINITE);
		anim_t2.setRepeatMode(TranslateAnimation.REVERSE);

		RotateAnimation anim_r = new RotateAnimation(-2, 2,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim_r.setDuration(400);
		anim_r.setRepeatCount(Animation.INFINITE);
		anim_r.setRepeatMode(RotateAnimation.REVERSE);

		set.addAnimation(anim_r);
		set.addAnimation(anim_t1);
		set.addAnimation(anim_t2);
		item.startAnimation(set);

	}

	/**
	 * 将物品放入背包里
	 */
	protected void playFlyToBag(PrizeHolder holder) {
		// The bag opens at once and closes after 1000ms, when the flight ends.
		soundPool.play(sound_prize_fall, 1, 1, 10, 0, 1f);
		bagView.open();
		/* 将背包闭合---- */
		postDelayed(new Runnable() {

			@Override
			public void run() {
				bagView.close();
			}
		}, 1000);

		// Target is the bag's horizontal center and its top edge, relative to where the icon
		// currently is.
		TranslateAnimation anim_t1 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.ABSOLUTE, bagView.getX() + bagView.getMeasuredWidth() / 2 - holder.prizeView.getX(),
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.ABSOLUTE, bagView.getY() - holder.prizeView.getY());
		anim_t1.setDuration(1000);

		/* 移动的效果----- */
		TranslateAnimation anim_t2 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.2f - 0.4f * random.nextFloat(), 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.2f - 0.4f * random.nextFloat());
		// Random swing that reverses once, so it returns to zero at 1000ms as the main move ends.
		anim_t2.setDuration(500);
		anim_t2.setRepeatCount(1);
		anim_t2.setRepeatMode(TranslateAnimation.REVERSE);

		/* 旋转效果 --- */
		RotateAnimation anim_r = new RotateAnimation(0, 720,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim_r.setDuration(500);
		anim_r.setInterpolator(new AnticipateInterpolator(1));

		/* 收缩效果---- */
		ScaleAnimation anim_s = new ScaleAnimation(1f, 0f, 1f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// The icon shrinks to nothing only in the last 200ms, from 800ms to 1000ms.
		anim_s.setStartOffset(800);
		anim_s.setDuration(200);

		AnimationSet anim_set = new AnimationSet(false);
		// Keeps the icon at the bag and at zero size after the set ends.
		anim_set.setFillAfter(true);

		anim_set.addAnimation(anim_s);
		anim_set.addAnimation(anim_r);
		anim_set.addAnimation(anim_t1);
		anim_set.addAnimation(anim_t2);

		holder.prizeView.startAnimation(anim_set);

		// Destroys the holder right away; removeView keeps drawing a child whose animation is
		// still running, so the flight stays visible.
		destroyPrize(holder, HarvestWhereAbouts_bag);

	}

	/**摇晃动画*/
	protected void playItemPlateApearAnim(final View itemPlate) {
		// Made visible first because builtPrizeItem hides the plate until this runs.
		itemPlate.setVisibility(View.VISIBLE);
		AnimationSet sets = new AnimationSet(false);

		// Grows from 0 to 1.1 over 300ms, then a second scale from 1.1 to 1 starts at 300ms and
		// lasts 100ms.
		ScaleAnimation anim_s = new ScaleAnimation(0f, 1.1f, 0f, 1.1f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim_s.setDuration(300);

		ScaleAnimation anim_s1 = new ScaleAnimation(1.1f, 1f, 1.1f, 1f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		anim_s1.setDuration(100);
		anim_s1.setStartOffset(300);

		// A ±3° wobble of 60ms, repeated 6 times in reverse, 420ms in all.
		RotateAnimation anim_r = new RotateAnimation(-3f, 3f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim_r.setDuration(60);
		anim_r.setRepeatCount(6);
		anim_r.setRepeatMode(RotateAnimation.REVERSE);

		sets.addAnimation(anim_s);
		sets.addAnimation(anim_s1);
		sets.addAnimation(anim_r);
		itemPlate.startAnimation(sets);
	}

	protected void playItemPlateDisapearAnim(final View itemPlate) {
		// Swells to 1.1 in 100ms, then shrinks to 0 over 300ms while wobbling, and the view is
		// removed at 600ms.
		AnimationSet sets = new AnimationSet(false);

		ScaleAnimation anim_s1 = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim_s1.setDuration(100);

		ScaleAnimation anim_s2 = new ScaleAnimation(1.1f, 0f, 1.1f, 0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim_s2.setDuration(300);
		anim_s2.setStartOffset(100);

		RotateAnimation anim_r = new RotateAnimation(-3f, 3f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim_r.setDuration(60);
		anim_r.setRepeatCount(6);
		anim_r.setStartOffset(100);
		anim_r.setRepeatMode(RotateAnimation.REVERSE);

		sets.addAnimation(anim_s1);
		sets.addAnimation(anim_s2);
		sets.addAnimation(anim_r);

		// The 600ms removal comes after the 400ms scale and the 520ms wobble have both ended.
		itemPlate.startAnimation(sets);

		/* 动画结束后移除---- */
		postDelayed(new Runnable() {

			@Override
			public void run() {
				removeView(itemPlate);
			}
		}, 600);
	}

	/** 展示预览页面的操作 */
	void showPrizePreview(PrizeHolder holder) {
		// Ignored while the delete confirmation is showing, so a second prize cannot replace the
		// one being deleted.
		if (deletHint == null || deletHint.getVisibility() != View.VISIBLE) {
			mCurrentHolder = holder;
			// When another holder was on show, its icon replays the plate pop animation.
			if (prizePreview.getTag() != null) {
				PrizeHolder oldHoler = (PrizeHolder) prizePreview.getTag();
				if (!holder.equals(oldHoler)) {
					playItemPlateApearAnim(oldHoler.prizeView);
				}
			}
			if (openPrizeView != null) {
				destroyOpenPrizeGuide();
			}
			// A prize with id -1 is discarded as garbage at once, though its data is still shown
			// in the preview.
			if (holder.prizeData.id == -1) {
				destroyPrize(holder, HarvestWhereAbouts_garbage);
			}
			// Tagging the preview with the holder is what lets the close, delete, bag and abandon
			// actions find it later.
			prizePreview.playAppear(holder.prizeData);
			prizePreview.setTag(holder);
			holder.prizeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Clearing the tag means later close actions find no holder.
	 */
	void hidenPrizePreview() {
		prizePreview.playDisAppear();
		prizePreview.setTag(null);
	}

	/**
	 * 删除奖品
	 * @param where 0 未知 1 遗弃 2 背包 3 给朋友 4 垃圾桶
	 */
	void destroyPrize(PrizeHolder holder, int where) {
		// Reporting runs on every call for a non-negative type, even for a holder already removed;
		// only the view removal below is guarded.
		if (holder.prizeData.type >= 0) {
			StateAbleBase stateAbleBase = StateAbleBase.getInstance(mContext.getApplicationContext());
			stateAbleBase.setExternalObject("data1", (long) where);
			stateAbleBase.stop(mContext.getApplicationContext());
		}
		// The contains check makes a repeat call for the same holder skip removal and end
		// checking.
		if (prizeHolders.contains(holder)) {
			prizeHolders.remove(holder);
			// The plate animation starts before removeView, so the removed plate stays drawn until
			// it finishes.
			playItemPlateDisapearAnim(holder.prizePlatView);
			removeView(holder.prizePlatView);
			removeView(holder.prizeView);
			checkEnded();
		}
	}

	/**
	 * Links one prize's data to its plate and icon views; the icon's tag points back to this
	 * holder.
	 */
	class PrizeHolder {
		Prize prizeData;
		ImageView prizePlatView;
		ImageView prizeView;
	}

	/**
	 * 定义一个的ImageView作为背包显示
	 */
	class Bag extends ImageView {
		/**
		 * Starts with the closed image; open and close swap images and slide the view.
		 */
		public Bag(Context context) {
			super(context);
			setImageResource(R.drawable.digg_bag2);
		}

		/**
		 * Opens and closes again after 600ms.
		 */
		public void open_close() {
			open();
			postDelayed(new Runnable() {

				@Override
				public void run() {
					close();
				}
			}, 600);
		}

		/**
		 * Slides up from one bag height below into place over 150ms; fillBefore and fillAfter keep
		 * the start and end positions applied.
		 */
		public void open() {
			setImageResource(R.drawable.digg_bag1);

			TranslateAnimation anim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1,
					TranslateAnimation.RELATIVE_TO_SELF, 0);

			anim.setFillAfter(true);
			anim.setFillBefore(true);
			anim.setDuration(150);
			startAnimation(anim);
		}

		/**
		 * Slides down by its own height and stays there, since fillAfter keeps the offset.
		 */
		public void close() {
			setImageResource(R.drawable.digg_bag2);

			TranslateAnimation anim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1);

			anim.setDuration(150);
			anim.setFillAfter(true);
			anim.setFillBefore(true);
			startAnimation(anim);
		}
	}

	/**开始拖动物品*/
	public void startDrag(View v) {
		Log.i(TAG, "START DRAG VIEW:" + v);
		// v's tag must be a PrizeHolder; the holder travels as local state so the drag listener
		// can cast it back.
		PrizeHolder holder = (PrizeHolder) v.getTag();
		ClipData data = ClipData.newPlainText("here!", "drop here for fun!");
		View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(holder.prizeView);
		// The shadow is drawn from the holder's icon rather than from v.
		v.startDrag(data, shadowBuilder, holder, 0);
	}

	/**检查物品是否已全部处理完*/
	public boolean checkEnded() {
		// Runs its end sequence only once: isEnd stays true afterwards, so later calls just return
		// true.
		if (prizeHolders.size() == 0 && !isEnd) {
			isEnd = true;
			// Slides each hand right by its own width over 400ms, one animation object shared by
			// all hands.
			TranslateAnimation anim_t1 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			anim_t1.setDuration(400);

			for (View handV : handViews) {
				handV.startAnimation(anim_t1);
			}

			// The finished callback runs 2000ms later, after the hands are gone.
			postDelayed(havestFinishedCallback, 2000);
		}
		return isEnd;

	}

	/**
	 * Set once by checkEnded and never cleared.
	 */
	boolean isEnd = false;
	/**
	 * Hands register here only after their delayed init, so shaking and the end slide reach only
	 * hands already set up.
	 */
	List<HandView> handViews = new ArrayList<HandView>();
	/**
	 * Set by the drag listener; randomHandsShake skips shaking while it is true.
	 */
	boolean isDraging;

	/**
	 * Updates the interval each call but starts the loop only once; the interval must be at least
	 * 2, since the delay adds nextInt(interval / 2), which rejects 0.
	 */
	protected void startPlayRandomHandsShake(int interval) {
		randomShakingInterval = interval;
		if (!isRandomShakePlaying) {
			isRandomShakePlaying = true;
			randomHandsShake();
		}
	}

	/**
	 * Base delay between shakes, set by startPlayRandomHandsShake.
	 */
	int randomShakingInterval;
	boolean isRandomShakePlaying = false;
	/**
	 * Set in onDetachedFromWindow; the shake loop stops rescheduling once it is true.
	 */
	boolean hasDetachedFromWindow = false;

	private void randomHandsShake() {
		// Delay is the interval plus up to half more: an interval of 2000 gives between 2000 and
		// 2999ms.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!hasDetachedFromWindow) {
					// Picks one random registered hand and shakes it only if it is idle, the hands
					// list is non-empty and no bag, delete or share action has started.
					if (handViews.size() != 0 && !isDraging) {
						HandView v = handViews.get(random.nextInt(handViews.size()));
						if (v.isIdel && hands.size() > 0 && !mHandsNeedBeRemoved) {
							v.playShake();
						}
					}
					// Reschedules itself only while not detached.
					if (isRandomShakePlaying) {
						randomHandsShake();
					}
				}
			}
		}, randomShakingInterval + random.nextInt(randomShakingInterval / 2));
	}

	/**
	 * A hand at the right edge that rests half hidden, slides in to shake or take a prize, and
	 * slides back; isIdel tells the shake loop it may be animated.
	 */
	class HandView extends RelativeLayout {
		ImageView img;
		PrizeHolder holder;
		boolean isIdel;

		/**
		 * Setup waits 0 to 99ms, so hands created together appear slightly out of step.
		 */
		public HandView(Context context, Friend friend) {
			super(context);
			postDelayed(new Runnable() {

				@Override
				public void run() {
					init();
				}
			}, random.nextInt(100));

		}

		void init() {
			img = new ImageView(getContext());
			RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(hands_w, hands_h);
			// The image is anchored to the right so horizontal offsets push it off the right side.
			parms.addRule(ALIGN_PARENT_RIGHT);
			addView(img, parms);
			img.setImageResource(R.drawable.digg_hand_cache2);
			// Slides from fully shifted right to half shifted, leaving half the hand showing.
			playTransAnim(1, 0.5f, 200);
			// Registered only now, so checkEnded and the shake loop cannot touch it before img
			// exists.
			handViews.add(this);
			isIdel = true;
		}

		/**
		 * Plays the sound at rate 2, twice normal speed.
		 */
		public void playReacheOut() {
			soundPool.play(sound_beg_for_prize, 1, 1, 10, 0, 2);
		}

		/**
		 * Stores the holder so playSharedOK or playSharedFaild can act on it later; the drawables
		 * used here must be animation lists, or the cast fails.
		 */
		public void playShareToFriends(PrizeHolder holder) {
			mHandsNeedBeRemoved = true;
			isIdel = false;
			this.holder = holder;
			img.setImageResource(R.drawable.digg_hands_shrankback);
			((AnimationDrawable) img.getDrawable()).start();
			// Slides from resting fully to the right, out of sight.
			playTransAnim(0f, 1f, 200);
			hideHandTextView();
		}

		/**
		 * Slides fully in, shows thanks above the hand and gives the prize away at once; after
		 * 1000ms the hand returns to half hidden.
		 */
		protected void playSharedOK() {
			img.setImageResource(R.drawable.digg_hands_ok);
			((AnimationDrawable) img.getDrawable()).start();
			playTransAnim(1f, 0f, 150);
			postDelayed(new Runnable() {

				@Override
				public void run() {
					img.setImageResource(R.drawable.digg_hand_cache2);
					playTransAnim(0f, 0.5f, 150);
					hideHandTextView();

					postDelayed(new Runnable() {

						@Override
						public void run() {
						}
					}, 150);

					isIdel = true;
				}
			}, 1000);

			isIdel = true;

			// The hand's layout params must be FrameLayout params, which holds when it is added to
			// this view.
			showHandTextView(((FrameLayout.LayoutParams) getLayoutParams()).topMargin, "谢谢啦！");

			// Records the prize as given to a friend and may end the harvest.
			destroyPrize(holder, HarvestWhereAbouts_tofriend);
		}

		/**
		 * Sends the stored holder's icon back from the hand's lower left corner to its slot and
		 * shows the refusal text; the hand resets after 1000ms.
		 */
		protected void playSharedFaild() {
			playItemBackToTopAnim(holder, (int) getX(), (int) getY() + hands_h);
			img.setImageResource(R.drawable.digg_hands_shaking);
			((AnimationDrawable) img.getDrawable()).start();
			playTransAnim(1f, 0f, 150);
			postDelayed(new Runnable() {

				@Override
				public void run() {
					img.setImageResource(R.drawable.digg_hand_cache2);
					playTransAnim(0f, 0.5f, 150);

					hideHandTextView();
					postDelayed(new Runnable() {

						@Override
						public void run() {
						}
					}, 150);
					isIdel = true;
				}
			}, 1000);

			showHandTextView(((FrameLayout.LayoutParams) getLayoutParams()).topMargin, "我不要！");
		}

		/**
		 * Returns from fully shown to half hidden.
		 */
		public void playShrankBack() {
			img.setImageResource(R.drawable.digg_hands_shrankback);
			((AnimationDrawable) img.getDrawable()).start();
			playTransAnim(0f, 0.5f, 200);

			hideHandTextView();
		}

		void playShake() {
			img.setImageResource(R.drawable.digg_hands_shaking);
			((AnimationDrawable) img.getDrawable()).start();
			// Slides from half hidden to fully shown, then shrinks back after 1000ms; isIdel is
			// left as it was.
			playTransAnim(0.5f, 0f, 200);
			postDelayed(new Runnable() {

				@Override
				public void run() {
					playShrankBack();
				}
			}, 1000);

		}

		/**
		 * Moves only horizontally, in units of the image's width: 0 is fully shown, 0.5 half
		 * hidden, 1 fully out to the right.
		 */
		private void playTransAnim(float fromX, float toX, long duration) {
			TranslateAnimation anim_t = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, fromX,
					TranslateAnimation.RELATIVE_TO_SELF, toX,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			anim_t.setDuration(duration);
			// Fill before and after keep the offset applied between animations, because the layout
			// position never changes.
			anim_t.setFillBefore(true);
			anim_t.setFillAfter(true);
			img.startAnimation(anim_t);

		}

	}

	/**
	 * A light background with text, used as the hand's speech.
	 */
	class HandTextView extends FrameLayout {
		final float maxResize = 1.5f;
		ImageView image;

		TextView textView;

		public HandTextView(Context context) {
			super(context);

			// Sets the outer w_light and h_light, so these stay 0 until the first HandTextView
			// exists.
			w_light = getResources().getDimensionPixelSize(R.dimen.dig_hand_text_light_width);
			h_light = getResources().getDimensionPixelSize(R.dimen.dig_hand_text_light_height);

			image = new ImageView(getContext());
			image.setImageResource(R.drawable.digg_hand_light_bg);
			LayoutParams params1 = new LayoutParams(w_light, h_light);
			params1.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			addView(image, params1);

			textView = new TextView(getContext());
			textView.setTextSize(getResources().getDimensionPixelSize(R.dimen.dig_hand_text_size));
			textView.setTextColor(Color.WHITE);
			textView.setTypeface(Utils.getTypeface(getContext()));
			LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			addView(textView, params2);

		}

		public void setText(String text) {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			for (int i = 0; i < text.length(); i++) {
				RelativeSizeSpan span = new RelativeSizeSpan(0.5f * (text.length() - i - 1) / text.length() + 1f);
				builder.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Every call resets the text size to 18, replacing the size set in the constructor.
			textView.setTextSize(18);
			textView.setText(text);
		}
	}

	void showHandTextView(int y, String text) {
		// Built before the params below read h_light, which its constructor sets.
		if (handTextView == null) {
			handTextView = new HandTextView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, h_light);
			params.gravity = Gravity.RIGHT;
			addView(handTextView, params);
		}
		handTextView.requestLayout();
		// Margins place the text's bottom at the hand's vertical center and just left of the hand:
		// y 600, h_light 100 and hands_h 200 give top 600, so it spans 600 to 700.
		handTextView.setVisibility(View.VISIBLE);
		((LayoutParams) handTextView.getLayoutParams()).setMargins(0, y
				- h_light + hands_h / 2, hands_w, getMeasuredHeight() - y - hands_h / 2);
		handTextView.setText(text);
	}

	void hideHandTextView() {
		if (handTextView != null) {
			handTextView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the shake loop before the pool is released.
		hasDetachedFromWindow = true;

		if (soundPool != null) {
			// After release the pool cannot play again, so sounds stay silent if the view is
			// attached again.
			soundPool.release();
		}

		super.onDetachedFromWindow();
	}

	/**
	 * 创建打开物品的引导动画，播放结束后循环重播
	 */
	private AnimationSet returnGuideAnimation1() {
		// One cycle: slide in 300ms, first point flashes 100ms in and 50ms out, second point does
		// the same, slide out 250ms, then a 400ms pause; 1250ms before the next cycle.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setFillAfter(true);

		// Slides in from half the view's size down and to the right; starting this animation is
		// what makes the guide visible.
		TranslateAnimation trans_anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0f);
		trans_anim.setStartOffset(0);
		trans_anim.setDuration(300);
		trans_anim.setInterpolator(new AccelerateInterpolator());
		// Each step starts the next from its end callback, so the steps run strictly one after
		// another.
		trans_anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				openPrizeView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// First point fades in, then out, and is hidden before the second point starts.
				AlphaAnimation alphaIn = new AlphaAnimation(0f, 1f);
				alphaIn.setStartOffset(0);
				alphaIn.setDuration(100);
				alphaIn.setInterpolator(new AccelerateInterpolator());
				alphaIn.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						openPrizePoint1.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						AlphaAnimation alphaOut = new AlphaAnimation(1f, 0f);
						alphaOut.setStartOffset(0);
						alphaOut.setDuration(50);
						alphaOut.setInterpolator(new AccelerateInterpolator());
						alphaOut.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								openPrizePoint1.setVisibility(View.GONE);

								// Second point flashes the same way on its own view.
								AlphaAnimation alphaIn = new AlphaAnimation(0f, 1f);
								alphaIn.setStartOffset(0);
								alphaIn.setDuration(100);
								alphaIn.setInterpolator(new AccelerateInterpolator());
								alphaIn.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {
										openPrizePoint2.setVisibility(View.VISIBLE);
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										AlphaAnimation alphaOut = new AlphaAnimation(1f, 0f);
										alphaOut.setStartOffset(0);
										alphaOut.setDuration(50);
										alphaOut.setInterpolator(new AccelerateInterpolator());
										alphaOut.setAnimationListener(new AnimationListener() {

											@Override
											public void onAnimationStart(Animation animation) {
											}

											@Override
											public void onAnimationRepeat(Animation animation) {
											}

											@Override
											public void onAnimationEnd(Animation animation) {
												openPrizePoint2.setVisibility(View.GONE);

												// Slides back out by half the view's size and stays
												// there until the next cycle.
												TranslateAnimation trans_anim = new TranslateAnimation(
														Animation.RELATIVE_TO_SELF, 0f,
														Animation.RELATIVE_TO_SELF, 0.5f,
														Animation.RELATIVE_TO_SELF, 0f,
														Animation.RELATIVE_TO_SELF, 0.5f);
												trans_anim.setStartOffset(0);
												trans_anim.setDuration(250);
												trans_anim.setInterpolator(new AccelerateInterpolator());
												trans_anim.setFillAfter(true);
												trans_anim.setAnimationListener(new AnimationListener() {

													@Override
													public void onAnimationStart(Animation animation) {
													}

													@Override
													public void onAnimationRepeat(Animation animation) {
													}

													@Override
													public void onAnimationEnd(Animation animation) {
														// Builds a fresh set each time instead of repeating
														// one, restarting the whole chain.
														handler.postDelayed(new Runnable() {

															@Override
															public void run() {
																AnimationSet anim_set = returnGuideAnimation1();
																openPrizeView
																		.startAnimation(anim_set);
															}
														}, 400);
													}
												});

												openPrizeView.startAnimation(trans_anim);
											}
										});
										openPrizePoint2.startAnimation(alphaOut);
									}
								});
								openPrizePoint2.startAnimation(alphaIn);
							}
						});
						openPrizePoint1.startAnimation(alphaOut);
					}
				});
				openPrizePoint1.startAnimation(alphaIn);
			}
		});
		animationSet.addAnimation(trans_anim);
		return animationSet;
	}

	/**
	 * Bound to the looper of the thread that constructs this view, and used only for the guide
	 * restart.
	 */
	private Handler handler = new Handler();

	/**
	 * 提示框选择是的行为
	 * 物品id为-1时删除奖品，然后显示当前物品的预览
	 */
	@Override
	public void onHintOk() {	
			// Needs mCurrentHolder, set by showPrizePreview, to be non-null; an id of -1 is
			// discarded as garbage before its preview is shown.
			if (mCurrentHolder.prizeData.id == -1) {
				destroyPrize(mCurrentHolder, HarvestWhereAbouts_garbage);
			}		
			if (mCurrentHolder.prizeData.id != -1) {
			}
			// Shows the preview and tags it like showPrizePreview does, but without the
			// delete-hint check or the guide removal.
			prizePreview.playAppear(mCurrentHolder.prizeData);
			prizePreview.setTag(mCurrentHolder);
			mCurrentHolder.prizeView.setVisibility(View.GONE);
	}

	@Override
	public void doSomething() {
		
	}
}
