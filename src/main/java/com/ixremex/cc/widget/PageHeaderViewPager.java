/*
 * Before its own intercept decision, each event tells the parent whether it may take the gesture,
 * from the externally set page and the drag direction. On page 0, a rightward drag frees the
 * parent. On page 4, a leftward or zero drag frees it. Any other page keeps the parent out. The
 * pager's own interception is always left to ViewPager.
 */
package com.ixremex.cc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 处理viewpager同级item是其he子viewpager嵌套滑动冲突
 */
public class PageHeaderViewPager extends ViewPager {

    /**
     * Set only through setCurrentPage, never from the pager's own selection, so callers must keep
     * it in step with page changes.
     */
    private int currentPage = 0;

    private float mOldX = 0;
    private float mOldY = 0;
    private float mCurX = 0;
    private float mCurY = 0;
    /**
     * Not reset on ACTION_DOWN, so until the first MOVE of a gesture it still holds the previous
     * gesture's offset.
     */
    private float mDX = 0;

    private float mDY = 0;


    public PageHeaderViewPager(Context context){
        super(context);
    }
    public PageHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                mOldX = ev.getX();
                mOldY = ev.getY();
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
        // For example, on page 0 with mDX = +30 the parent may intercept, while mDX of 0 or below
        // keeps it out.
        if(currentPage == 0){
            if (mDX > 0) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }else{
                getParent().requestDisallowInterceptTouchEvent(true);
            }

        }else if(currentPage == 4){  //页数从0开始，0-4
            // Mirror of page 0: a rightward drag stays with this pager, and any other offset, zero
            // included, goes to the parent.
            if (mDX > 0) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }else{
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }else{
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

}
