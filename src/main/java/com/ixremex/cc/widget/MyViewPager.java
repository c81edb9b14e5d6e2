/*
 * Lets each touch event decide, from how far the finger has moved since ACTION_DOWN, whether this
 * pager or its parent gets the gesture. When the horizontal offset is at least the vertical one,
 * the parent is barred from intercepting and the event goes to the pager. A vertical drag within
 * 40dp is swallowed, with the parent still barred and the pager not called. A longer vertical drag
 * frees the parent and still passes the event to the pager.
 */
package com.ixremex.cc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.ixremex.vego.utils.Dip2pxUtil;

public class MyViewPager extends ViewPager {


    private boolean viewpagersroll = false;
    /**
     * 用于记录开始时候的坐标位置
     */
    private float mOldX = 0;
    private float mOldY = 0;
    private float xDown, xMove, yDown, yMove;

    /**
     * 用于记录拖动时候的坐标位置
     */
    private float mCurX = 0;
    private float mCurY = 0;
    /**
     * Offsets from the ACTION_DOWN point, kept across the moves of one gesture.
     */
    private float mDX = 0;
    private float mDY = 0;
        public MyViewPager(Context context) {
            super(context);
        }

        public MyViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }


        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Stays true only when a short vertical move is swallowed, so the event counts as
            // handled without reaching the pager.
            boolean handled = true;

            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The end of a gesture always reaches the pager, so a drag it began settles.
                    return super.dispatchTouchEvent(ev);
                // The offsets are zeroed so the DOWN itself compares 0 with 0, takes the
                // horizontal branch and reaches the pager with the parent barred.
                case MotionEvent.ACTION_DOWN:
                    mOldX = ev.getX();
                    mOldY = ev.getY();
                    mDX = 0;
                    mDY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mCurX = ev.getX();
                    mCurY = ev.getY();
                    mDX = mCurX - mOldX;
                    mDY = mCurY - mOldY;
                    Log.d("OnTouchListener", "ACTION_MOVE--" +  "currentX" + mDX);
                    Log.d("OnTouchListener", "ACTION_MOVE--" + "mDY" + mDY);
                    break;

            }
            // 界面向右滑动
            if (mDX > 0) {
                Log.d("OnTouchListener", "右滑动");
            }

            // 界面向左滑动
            else if (mDX < 0) {
                Log.d("OnTouchListener", "左滑动");
            }

            // Equal offsets count as horizontal. For example, with mDX 10 and mDY 30 at density 2
            // (threshold 80px), the parent is barred and the pager gets nothing. With mDY 100 the
            // parent may intercept and the pager gets the event.
            if (Math.abs(mDX) < Math.abs(mDY)) {
                if(Math.abs(mDY) >Dip2pxUtil.dip2px(getContext(),40)) {
                    Log.d("MyViewPager", "上下滑动");
                    getParent().requestDisallowInterceptTouchEvent(false);
                    handled = super.dispatchTouchEvent(ev);
                }else{
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            } else {
                Log.d("MyViewPager", "左右滑动");
                getParent().requestDisallowInterceptTouchEvent(true);
                handled = super.dispatchTouchEvent(ev);
            }
            return handled;
        }


}
