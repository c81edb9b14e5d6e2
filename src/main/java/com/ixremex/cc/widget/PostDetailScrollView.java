/*
 * Filters programmatic scrollTo calls, can stop intercepting on request, can pin the y of MOVE
 * events, and reports where scrolling comes to rest after the finger lifts. Events can carry a
 * marker source value: PAUSE makes the next scrollTo do nothing, and DISABLE lets the ScrollView
 * see the event while reporting it unhandled. The resting position is found by polling getScrollY
 * every 100ms on a handler until two readings match. Construction sets the framework's private
 * touch slop by reflection.
 */
package com.ixremex.cc.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import java.lang.reflect.Field;

public class PostDetailScrollView extends ScrollView {

    /**
     * Compared against ev.getSource(), not against the action. touchY also uses
     * DISABLE_SCROLL_FLAG to mean unset.
     */
    public static final int PAUSE_SCROLL_FLAG = -999998;
    public static final int DISABLE_SCROLL_FLAG = -999999;

    /**
     * Static, so every instance shares it; each initScrollView overwrites it with the slop it
     * reads from ScrollView.
     */
    public static int defaultTouchSlop = 16;

    private static final long MIN_DURATION = 20L;

    /**
     * Set by a PAUSE-marked event during interception; the next scrollTo clears it and does not
     * scroll.
     */
    private boolean pauseScrollToFlag = false;
    /**
     * Both are recorded on every intercept call so scrollTo can drop scrolls that come within 20ms
     * of an ACTION_DOWN.
     */
    private int lastMotionEventAction = MotionEvent.ACTION_DOWN;
    private long lastMotionEventTime = 0L;
    /**
     * The position last asked of scrollTo; they start at DISABLE_SCROLL_FLAG.
     */
    private int lastScrollX = DISABLE_SCROLL_FLAG, lastScrollY = DISABLE_SCROLL_FLAG;
    /**
     * While set, each MOVE is shifted to this y. For example, with touchY 200 and an event at 260
     * the offset is -60, so the ScrollView sees no vertical travel.
     */
    private int touchY = DISABLE_SCROLL_FLAG;
    private Handler handler = null;
    private int oldScrollY = 0;
    /**
     * When true, onInterceptTouchEvent still runs ScrollView's logic but reports false, so
     * children keep the events.
     */
    private boolean disallowInterceptTouchEvent = false;
    private OnScrollChangedListener onScrollChangedListener = null;

    public PostDetailScrollView(Context context) {
        super(context);
        initScrollView();
    }

    public PostDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    public PostDetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        lastMotionEventAction = ev.getAction();
        lastMotionEventTime = System.currentTimeMillis();
        if (ev.getSource() == PAUSE_SCROLL_FLAG) {
            pauseScrollToFlag = true;
        }
        // super runs even when its answer is thrown away, so ScrollView's drag tracking stays
        // current.
        boolean intercepted = super.onInterceptTouchEvent(ev);
        if (disallowInterceptTouchEvent) {
            return false;
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Once the finger lifts, scrolling is polled until it stops.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            checkScroll();
        }
        // super still processes the event, but returning false tells the dispatcher it was not
        // consumed.
        if (ev.getSource() == DISABLE_SCROLL_FLAG) {
            super.onTouchEvent(ev);
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && touchY != DISABLE_SCROLL_FLAG) {
            ev.offsetLocation(0, touchY - ev.getY());
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Requests with true are dropped, so children cannot keep this view from intercepting.
        if (!disallowIntercept) {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (pauseScrollToFlag) {
            pauseScrollToFlag = false;
        } else {
            // Scrolls within 20ms of a DOWN are dropped; a scrollTo to the position the view
            // already has (drags move it too) is also skipped.
            if (lastMotionEventAction == MotionEvent.ACTION_DOWN && System.currentTimeMillis() - lastMotionEventTime <= MIN_DURATION) {
                return;
            }
            if (x == getScrollX() && y == getScrollY()) {
                return;
            }
            super.scrollTo(x, y);
            lastScrollX = x;
            lastScrollY = y;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Removes pending polls so a detached view stops calling the listener; checkScroll
            // makes a new handler if needed.
            handler.removeMessages(0);
        }
        handler = null;
    }

    public void setDisallowInterceptTouchEvent(boolean flag) {
        disallowInterceptTouchEvent = flag;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    public void setTouchY(int y) {
        this.touchY = y;
    }

    private void initScrollView() {
        // Reads ScrollView's mTouchSlop into the static, then writes back the value the static
        // held before the read. The first instance writes 16, and later instances write the slop
        // read by the one before. If the field or access fails, the error is printed and the field
        // is left unchanged.
        Class<ScrollView> clzz = ScrollView.class;
        Field field = null;
        int defaultValue = defaultTouchSlop;
        try {
            field = clzz.getDeclaredField("mTouchSlop");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (field != null) {
            field.setAccessible(true);
            try {
                Integer value = (Integer) field.get(this);
                if (value != null) {
                    defaultTouchSlop = value;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            try {
                field.set(this, defaultValue);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            field.setAccessible(false);
        }
        // When the earlier static was not positive, only the static is replaced with the scaled
        // system slop; the field keeps what was written.
        if (defaultValue <= 0) {
            ViewConfiguration configuration = ViewConfiguration.get(getContext());
            defaultTouchSlop = configuration.getScaledTouchSlop();
        }
    }

    private void checkScroll() {
        if (handler == null) {
            handler = new ScrollHandler();
        }
        // Each UP or CANCEL posts another message, so a poll chain starts from every lift.
        oldScrollY = getScrollY();
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Stops and reports once two readings 100ms apart match. For example, 120 then 300 polls
     * again, and 300 then 300 calls onScrollChanged(0, 300).
     */
    private class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int scrollY = getScrollY();
                if (scrollY == oldScrollY) {
                    if (onScrollChangedListener != null) {
                        onScrollChangedListener.onScrollChanged(0, scrollY);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(0, 100);
                }
                oldScrollY = scrollY;
            }
        }
    }

    public static interface OnScrollChangedListener {
        void onScrollChanged(int x, int y);
    }

}
