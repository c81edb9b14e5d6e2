/*
 * Reports every size change to one optional listener after the frame has handled it, and forgets
 * that listener once the view leaves its window.
 */
package com.ixremex.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PostDetailContainer extends FrameLayout {

    /**
     * Null means no callback. It is cleared on detach, so a view that is attached again needs it
     * set again.
     */
    private OnSizeChangedListener onSizeChangedListener = null;

    public PostDetailContainer(Context context) {
        super(context);
    }

    public PostDetailContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostDetailContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        super.onDetachedFromWindow();
        this.onSizeChangedListener = onSizeChangedListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onSizeChangedListener = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener runs only after the frame has applied the new size, with the same four
        // values it received.
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public static interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

}
