/*
 * Lets an optional listener replace this layout's interception decision. Children can never stop
 * it from intercepting, because requests to disallow interception are dropped.
 */
package com.ixremex.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PostDetailFrameLayout extends FrameLayout {

    /**
     * When set, its return value alone decides interception, and FrameLayout's default logic is
     * not consulted.
     */
    private OnInterceptTouchEventListener onInterceptTouchEventListener = null;

    public PostDetailFrameLayout(Context context) {
        super(context);
    }

    public PostDetailFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostDetailFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onInterceptTouchEventListener != null) {
            return onInterceptTouchEventListener.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Only false is passed on, and ViewGroup also passes it to ancestors. A child's request
        // with true changes nothing here or above.
        if (!disallowIntercept) {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener) {
        onInterceptTouchEventListener = listener;
    }

    public interface OnInterceptTouchEventListener {
        boolean onInterceptTouchEvent(MotionEvent ev);
    }

}
