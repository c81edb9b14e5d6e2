package com.ixremex.cc.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Holds one pullable child (a ListView or GridView, declared inside this layout in XML). Pulling
 * the child down while it is at its top calls OnPullListener.onRefresh; pulling it up while it is
 * at its bottom calls onLoadMore. The child stays pulled until refreshFinish/loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {

	/**
	 * IDLE means no pull is in progress. PULLING means this layout has taken the gesture from the
	 * child. WORKING means the layout waits for refreshFinish or loadmoreFinish, and touches go
	 * straight to the child.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_WORKING = 2;

	public interface OnPullListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnPullListener mListener;
	private int mState = STATE_IDLE;
	private float mDownY;
	private float mOffset;
	private boolean mPullDown;
	private int mTouchSlop;
	private int mTriggerDistance;

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels, e.g. 120 px at density 2. It is both the distance a release must reach
		// and the offset the child is held at while working.
		mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnPullListener(OnPullListener listener) {
		mListener = listener;
	}

	/** The child declared in XML. */
	public View getPullableView() {
		return getChildAt(0);
	}

	/** refreshResult: 0 = succeeded, 1 = failed. */
	public void refreshFinish(int refreshResult) {
		// refreshResult is not read, so success and failure end the same way.
		finish();
	}

	/** refreshResult: 0 = succeeded, 1 = failed. */
	public void loadmoreFinish(int refreshResult) {
		finish();
	}

	/**
	 * Clears the offset and state before the spring-back animation, so a new gesture can start
	 * during it.
	 */
	private void finish() {
		mState = STATE_IDLE;
		mOffset = 0;
		View child = getPullableView();
		if (child != null) {
			child.animate().translationY(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View child = getPullableView();
		// While working, nothing is intercepted, so the child scrolls normally until finish()
		// runs.
		if (child == null || mState == STATE_WORKING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Each new touch starts clean, so a pull broken off earlier leaves no PULLING state
			// behind.
			mState = STATE_IDLE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// The gesture is taken only past the touch slop, and only when the child cannot scroll
			// further in that direction. Otherwise the child keeps its own scrolling.
			if ((dy > mTouchSlop && !child.canScrollVertically(-1))
					|| (dy < -mTouchSlop && !child.canScrollVertically(1))) {
				mState = STATE_PULLING;
				mPullDown = dy > 0;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View child = getPullableView();
		if (child == null || mState != STATE_PULLING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Half of the finger's travel, so the pull feels heavy.
			mOffset = (ev.getY() - mDownY) / 2;
			// The clamp stops a pull from crossing zero when the finger moves back past the start.
			// For example, a finger 300 px below the down point gives an offset of 150 px, and a
			// finger 40 px above it while pulling down gives 0.
			mOffset = mPullDown ? Math.max(0, mOffset) : Math.min(0, mOffset);
			child.setTranslationY(mOffset);
			break;
		case MotionEvent.ACTION_UP:
			// With no listener, or below the trigger distance, the child springs back and no
			// callback is made.
			if (mListener != null && Math.abs(mOffset) >= mTriggerDistance) {
				mState = STATE_WORKING;
				child.animate().translationY(mPullDown ? mTriggerDistance : -mTriggerDistance);
				if (mPullDown) {
					mListener.onRefresh(this);
				} else {
					mListener.onLoadMore(this);
				}
			} else {
				finish();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			finish();
			break;
		default:
			break;
		}
		// Every event of a pulled gesture is consumed, so the child never sees the rest of it.
		return true;
	}
}
