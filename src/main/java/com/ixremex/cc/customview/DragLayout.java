package com.ixremex.cc.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side menu layout with two children from XML: the menu (first child) and the main view (second
 * child) on top of it. Opening slides the main view to the right to show the menu. Dragging the
 * main view sideways opens or closes it too; opening by drag is only allowed on page 0 of the
 * main view's pager (see setCurrentPage).
 */
public class DragLayout extends FrameLayout {

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}

	/**
	 * The open main view moves right by 60% of the width: a 1080 px layout gives 648 px.
	 */
	private static final float RANGE_RATIO = 0.6f;

	private DragListener mDragListener;
	private boolean mOpen = false;
	private int mCurrentPage = 0;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mStartOffset;
	private boolean mDragging = false;
	private ValueAnimator mAnimator;

	public DragLayout(Context context) {
		super(context);
		init(context);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	public void setCurrentPage(int page) {
		mCurrentPage = page;
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void open(boolean animate) {
		// mOpen changes before the move ends, so touch interception already uses the target state
		// during the animation.
		mOpen = true;
		moveTo(getRange(), animate);
	}

	public void close(boolean animate) {
		mOpen = false;
		moveTo(0, animate);
	}

	public void close() {
		close(true);
	}

	private View getMainView() {
		// The last child draws on top, so it is the main view covering the menu.
		return getChildAt(getChildCount() - 1);
	}

	private int getRange() {
		// Returns 0 before layout, while the width is still 0.
		return (int) (getWidth() * RANGE_RATIO);
	}

	private void setOffset(float offset) {
		View main = getMainView();
		if (main == null) {
			return;
		}
		main.setTranslationX(offset);
		int range = getRange();
		// With a range of 0, the division would give an infinite or NaN percent, so onDrag is
		// skipped.
		if (mDragListener != null && range > 0) {
			// The percent runs from 0 (closed) to 1 (open): 324 px of 648 gives 0.5.
			mDragListener.onDrag(offset / range);
		}
	}

	private void moveTo(float target, boolean animate) {
		View main = getMainView();
		if (main == null) {
			return;
		}
		if (mAnimator != null) {
			// Cancelled first so an older animation stops writing the offset.
			mAnimator.cancel();
		}
		if (!animate) {
			setOffset(target);
			// Without animation, listeners hear onOpen or onClose at once.
			onSettled();
			return;
		}
		// Starts from the current offset, so settling after a drag continues from where the finger
		// let go.
		mAnimator = ValueAnimator.ofFloat(main.getTranslationX(), target);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCancelled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// cancel() is followed by onAnimationEnd. A cancelled move was replaced by a newer
				// move or a drag, so it must not report open or close.
				if (!mCancelled) {
					onSettled();
				}
			}
		});
		mAnimator.start();
	}

	private void onSettled() {
		if (mDragListener == null) {
			return;
		}
		if (mOpen) {
			mDragListener.onOpen();
		} else {
			mDragListener.onClose();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// Takes over the gesture only for a mostly horizontal move past the touch slop:
			// leftward when open, or rightward when closed and the pager is on page 0.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
					&& (mOpen ? dx < 0 : dx > 0 && mCurrentPage == 0)) {
				startDrag(ev.getX());
				// Returning true routes the rest of the gesture to onTouchEvent.
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private void startDrag(float x) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		View main = getMainView();
		// Starts from the current translation, so catching the view mid-animation does not make it
		// jump.
		mStartOffset = main == null ? 0 : main.getTranslationX();
		// Measuring restarts where the slop was crossed, so the slop distance is not added to the
		// drag.
		mDownX = x;
		mDragging = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			// Touches that did not start a drag are handled by the FrameLayout as usual.
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float offset = mStartOffset + ev.getX() - mDownX;
			// Clamped to 0..range, so the main view never goes left of closed or past fully open.
			setOffset(Math.max(0, Math.min(getRange(), offset)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			View main = getMainView();
			// Past half the range it opens, otherwise it closes. With a range of 648, a release at
			// 325 px opens and one at 324 px closes.
			if (main != null && main.getTranslationX() > getRange() / 2) {
				open(true);
			} else {
				close(true);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
