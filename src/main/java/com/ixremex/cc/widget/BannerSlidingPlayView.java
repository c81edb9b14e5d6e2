/*
 * Shows a swiping image banner that advances on its own every three seconds, with a row of dot
 * indicators over the bottom of the pages. setData passes the URL list to BannerViewPagerAdapter,
 * builds one dot per image, and opens the pager deep inside the adapter's near-endless page range
 * so users can swipe either way. Page-change callbacks light the dot at the current item modulo
 * the image count. startPlay posts a self-rescheduling PlayThread that sends message 0, which
 * moves the pager forward one page. Touches on the pager set a pause flag without ending that
 * loop, and stopPlay or leaving the window clears the handler queue and releases the adapter's
 * pooled views.
 */
package com.ixremex.cc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ab.global.AbAppData;
import com.ab.view.listener.AbOnChangeListener;
import com.ab.view.listener.AbOnItemClickListener;
import com.ab.view.listener.AbOnScrollListener;
import com.ab.view.listener.AbOnTouchListener;
import com.ab.view.sample.AbInnerViewPager;
import com.ixremex.cc.R;

import java.util.ArrayList;

/**
 * 自定义ViewPager图片轮播View
 */
public class BannerSlidingPlayView extends LinearLayout {

    //指示灯的布局参数
    public LayoutParams pageLineLayoutParams = null;
    /**
     * Full and wrap parameter pairs; in this class only layoutParamsFW is applied, to the pager's
     * container.
     */
    public LayoutParams layoutParamsFF = null, layoutParamsFW = null, layoutParamsWF = null;
    public static String TAG = "BannerSlidingPlayView";
    public static final boolean D = AbAppData.DEBUG;
    /**
     * Interval between automatic page advances, and also the minimum gap kept after a touch ends
     * before the next advance.
     */
    private final static long DELAY_MILLISECONDS = 3000;

    private Context context = null;
    private AbInnerViewPager mViewPager;

    //指示灯的父容器
    private LinearLayout mPageLineLayoutParent;
    //指示灯的容器
    private LinearLayout pageLineLayout;
    //图片地址数组
    private ArrayList<String> mImageUrlList = null;
    //图片适配器
    private BannerViewPagerAdapter bannerViewPagerAdapter = null;
    // position 当前页面的索引
    private int position;
    //ViewPage 上页面的总个数。
    private int count;
    // 指示灯居中
    private int pageLineHorizontalGravity = Gravity.CENTER;
    //事件监听
    private AbOnChangeListener mAbChangeListener;
    private AbOnItemClickListener mOnItemClickListener;
    private AbOnScrollListener mAbScrolledListener;
    private AbOnTouchListener mAbOnTouchListener;

    //播放 true 播放
    private boolean play = false;
    //是否暂停 true 暂停
    private boolean pause = false;
    //是否生成指示灯
    private boolean isCreatIndex = true;

    /**
     * Time the last touch pause ended, or 0; PlayThread uses it to hold off the next advance so a
     * page doesn't turn right after the finger lifts.
     */
    private long lastResumeTime = 0;

    /**
     * 播放的处理.
     */
    private Handler handler = new Handler() {
        // Message 0 advances one page with animation. The adapter reports Integer.MAX_VALUE pages,
        // so the last valid index is MAX_VALUE - 1; from there it wraps to 0, otherwise it adds
        // one.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int i = mViewPager.getCurrentItem();
                    if (i == Integer.MAX_VALUE - 1) {
                        i = 0;
                    } else {
                        i++;
                    }
                    mViewPager.setCurrentItem(i, true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        //不显示了就停止播放
        super.onDetachedFromWindow();
        // Stops the play loop first so no queued runnable touches the pager after it leaves the
        // window, then drops the adapter's pooled page views.
        stopPlay();
        if(bannerViewPagerAdapter!=null) {
            bannerViewPagerAdapter.recycle();
        }
    }

    public BannerSlidingPlayView(Context context) {
        super(context);
        initView(context);
    }

    public BannerSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化View.
     */
    public void initView(Context context) {

        this.context = context;

        //生成布局参数
        layoutParamsFF = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParamsFW = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParamsWF = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        pageLineLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.rgb(255, 255, 255));

        //图片父容器
        RelativeLayout mRelativeLayout = new RelativeLayout(context);
        //初始化ViewPage
        mViewPager = new AbInnerViewPager(context);
        mViewPager.setId(1985);

        mPageLineLayoutParent = new LinearLayout(context);
        mPageLineLayoutParent.setPadding(0, 5, 0, 5);

        pageLineLayout = new LinearLayout(context);
        pageLineLayout.setPadding(15, 1, 15, 1);
        // Dots stay hidden until creatIndex builds them for real data.
        pageLineLayout.setVisibility(View.INVISIBLE);
        mPageLineLayoutParent.addView(pageLineLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mRelativeLayout.addView(mViewPager, lp1);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mRelativeLayout.addView(mPageLineLayoutParent, lp2);
        // Pager and dot bar share one RelativeLayout and both align to its bottom, so the dots sit
        // over the lower edge of the images.
        addView(mRelativeLayout, layoutParamsFW);

        // Selecting a page refreshes the dots before the client listener is told, so that listener
        // sees the indicator already updated.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                //在PageSelected的回调中手动设置指示条位置
                makesurePosition();
                onPageSelectedCallBack(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                onPageScrolledCallBack(position);

            }
        });

        // Notifies the client touch listener first, then pauses auto-play while a finger is down
        // or moving and resumes on up or cancel; returning false lets the pager still receive the
        // events, so swiping keeps working.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mAbOnTouchListener != null) {
                    mAbOnTouchListener.onTouch(event);
                }
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        pause(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        pause(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        pause(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        pause(false);
                        break;
                }
                return false;
            }

        });

    }

    /**
     * 创建指示灯.
     *
     * @param cnt the count
     */
    public void creatIndex(int cnt) {
        // count is only updated inside this branch, and makesurePosition relies on it matching the
        // number of dot views.
        if (isCreatIndex) {
            //加入下边的线性布局
            pageLineLayout.removeAllViews();
            mPageLineLayoutParent.setHorizontalGravity(pageLineHorizontalGravity);
            pageLineLayout.setGravity(Gravity.CENTER);
            pageLineLayout.setVisibility(View.VISIBLE);
            //添加指示灯
            this.count = cnt;
            for (int j = 0; j < count; j++) {
                ImageView imageView = new ImageView(context);
                // One LayoutParams object is shared by every dot, so the 5-pixel margins apply to
                // all of them.
                pageLineLayoutParams.setMargins(5, 5, 5, 5);
                imageView.setLayoutParams(pageLineLayoutParams);
                // The first dot starts white to match the opening page size*100, which is a
                // multiple of the image count and so maps to image 0.
                if (j == 0) {
                    imageView.setImageResource(R.drawable.poster_dot_white);
                } else {
                    imageView.setImageResource(R.drawable.poster_dot_black);
                }
                pageLineLayout.addView(imageView, j);
            }
        }
    }

    /**
     * 根据当前页面更新指示灯
     */
    public void makesurePosition() {
        if (count > 0) {
            // Maps the huge pager index back to an image index; e.g. with 4 images, item 401 gives
            // 1, so dot 1 turns white and the other three black.
            position = mViewPager.getCurrentItem() % count;
            for (int j = 0; j < count; j++) {
                if (position == j) {
                    ImageView imageView = (ImageView) pageLineLayout.getChildAt(position);
                    imageView.setImageResource(R.drawable.poster_dot_white);
                } else {
                    ImageView imageView = (ImageView) pageLineLayout.getChildAt(j);
                    imageView.setImageResource(R.drawable.poster_dot_black);
                }
            }
        } else {
            // With no images there is nothing to light, so any leftover dots are cleared.
            pageLineLayout.removeAllViews();
        }
    }

    /**
     * Sets the data.添加数据
     *
     * @param strList 传入的图片数组
     */
    public void setData(ArrayList<String> strList) {
        // A non-empty list rebuilds only when checkDataChanged reports a difference, so refreshing
        // with the same URLs keeps the current page and adapter.
        if (strList.size() > 0) {
            if (checkDataChanged(mImageUrlList, strList)) {
                mImageUrlList = strList;
                // Each change builds a new adapter with its own view pool; the click listener is
                // copied in here, so setOnItemClickListener must run before setData for clicks to
                // reach it.
                bannerViewPagerAdapter = new BannerViewPagerAdapter(context, strList);
                bannerViewPagerAdapter.setmOnItemClickListener(mOnItemClickListener);
                mViewPager.setAdapter(bannerViewPagerAdapter);
                mViewPager.setFadingEdgeLength(0);
                creatIndex(strList.size());
                // Starting at size*100 leaves room to swipe backwards; with 4 images the pager
                // opens at item 400, which is image 0.
                mViewPager.setCurrentItem(strList.size() * 100);
            }
        } else {
            // Forgotten, so the same list given again counts as a change and is shown.
            mImageUrlList = null;
            removeAllViews();
        }
    }

    /**
     * Lists differ when either is null, their sizes differ, or any pair at the same index differs
     * after each URL is cut at its last "@"; e.g. "a.jpg@200w" and "a.jpg@300w" count as equal,
     * while "a.jpg" and "b.jpg" differ.
     */
    private boolean checkDataChanged(ArrayList<String> oldList, ArrayList<String> newList) {
        boolean isChanged = true;//有变化
        if (oldList == null || newList == null || oldList.size() != newList.size()) {
            isChanged = true;//有变化
        } else {
            boolean hasChanged = false;
            for (int i = 0; i < oldList.size(); i++) {
                String oldUrl = oldList.get(i);
                String newUrl = newList.get(i);
                // 比较时忽略最后一个"@"之后的部分
                int oldAt = oldUrl.lastIndexOf("@");
                if (oldAt >= 0) {
                    oldUrl = oldUrl.substring(0, oldAt);
                }
                int newAt = newUrl.lastIndexOf("@");
                if (newAt >= 0) {
                    newUrl = newUrl.substring(0, newAt);
                }
                if (!oldUrl.equals(newUrl)) {
                    hasChanged = true;
                    break;
                }
            }

            isChanged = hasChanged;
        }

        return isChanged;
    }

    @Override
    public void removeAllViews() {
        // Overrides LinearLayout.removeAllViews, so the banner's own layout stays; before any
        // adapter exists it does nothing. Otherwise it empties the pager, and since the adapter
        // returns POSITION_NONE, notifyDataSetChanged drops its pages; creatIndex(0) then clears
        // the dots and sets count to 0.
        if (mViewPager != null && bannerViewPagerAdapter != null) {
            mViewPager.removeAllViews();
            bannerViewPagerAdapter.notifyDataSetChanged();
            creatIndex(0);
        }
    }

    /**
     * Page scrolled call back.
     *
     * @param position the position
     */
    private void onPageScrolledCallBack(int position) {
        if (mAbScrolledListener != null) {
            mAbScrolledListener.onScroll(position);
        }
    }

    /**
     * 右滑界面到某一页;左滑界面到某一页.
     *
     * @param position the position
     */
    private void onPageSelectedCallBack(int position) {
        if (mAbChangeListener != null) {
            mAbChangeListener.onChange(position);
        }
    }

    /**
     * 此处控制父ScrollView的Touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asks the parent not to intercept this gesture, so an enclosing scrolling view doesn't
        // take horizontal swipes away from the pager.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * 开始播放.
     */
    public void startPlay() {
        // The play flag keeps a second call from starting a parallel loop; the first advance comes
        // after one full interval.
        if (handler != null && !play) {
            play = true;
            handler.postDelayed(new PlayThread(), DELAY_MILLISECONDS);
        }
    }

    /**
     * 暂停播放.
     */
    public void pause(boolean pause) {
        // Only a change of state is recorded: resuming stamps the current time for PlayThread,
        // pausing clears it.
        if(this.pause != pause) {
            this.pause = pause;
            if (!pause) {
                lastResumeTime = System.currentTimeMillis();
            } else {
                lastResumeTime = 0;
            }
        }
    }

    /**
     * 停止播放.
     */
    public void stopPlay() {
        if (handler != null) {
            play = false;
            // Removing every callback and message with a null token also discards a pending
            // message 0, so no page turns after stopping.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Play thread.播放线程
     */
    public class PlayThread implements Runnable {

        public void run() {
            // stopPlay takes the queued runnable off the handler, so a later startPlay runs only its
            // own loop.
            if (play) {
                long currentTime = System.currentTimeMillis();
                // If a touch ended less than one interval ago, the next check is pushed to one
                // full interval after that moment; e.g. released at T and run at T+1000 ms, it
                // reposts for 2000 ms and clears the stamp so the following run advances normally.
                if(lastResumeTime > 0 && currentTime - lastResumeTime < DELAY_MILLISECONDS) {
                    handler.postDelayed(this, DELAY_MILLISECONDS - (currentTime - lastResumeTime));
                    lastResumeTime = 0;
                }else {
                    // While paused the loop keeps rescheduling but sends no advance, so playback
                    // resumes without another startPlay.
                    if (!pause) {
                        handler.sendEmptyMessage(0);
                    }
                    handler.postDelayed(this, DELAY_MILLISECONDS);
                }
            }
        }
    }

    /**
     * 监听播放条目.
     *
     * @param onItemClickListener the on item click listener
     */
    public void setOnItemClickListener(AbOnItemClickListener onItemClickListener) {
        // Only stored here; it reaches the adapter the next time setData builds one.
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 监听当前页面变化
     *
     * @param abChangeListener the listener
     */
    public void setOnPageChangeListener(AbOnChangeListener abChangeListener) {
        this.mAbChangeListener = abChangeListener;
    }

    /**
     * View被滚动监听
     *
     * @param abScrolledListener the listener
     */
    public void setOnPageScrolledListener(AbOnScrollListener abScrolledListener) {
        this.mAbScrolledListener = abScrolledListener;
    }

    /**
     * 监听触摸事件
     *
     * @param abOnTouchListener the listener
     */
    public void setOnTouchListener(AbOnTouchListener abOnTouchListener) {
        this.mAbOnTouchListener = abOnTouchListener;
    }

    /**
     * 重新生成下部页码线，传入的图片未使用.
     *
     * @param displayImage 当前页的图片
     * @param hideImage    其他页的图片
     */
    public void setPageLineImage(Bitmap displayImage, Bitmap hideImage) {
        // Rebuilds the dots from the current URL list, which setData leaves null until it gets a
        // non-empty list and sets back to null on an empty one.
        creatIndex(mImageUrlList.size());
    }

    /**
     * 获取内置的ViewPager.
     *
     * @return the view pager
     */
    public ViewPager getViewPager() {
        return mViewPager;
    }


    /**
     * 根据列表返回Count.
     */
    public int getCount() {
        // Number of real images, not the adapter's page count; it needs a list already stored by
        // setData.
        return mImageUrlList.size();
    }

    /**
     * 设置 pageLine是否水平居左或者是居右
     */
    public void setPageLineHorizontalGravity(int horizontalGravity) {
        // Read only by creatIndex, so it has to be set before setData or setPageLineImage to take
        // effect.
        this.pageLineHorizontalGravity = horizontalGravity;
    }

    /**
     * 设给父ScrollView，以处理滑动冲突问题.
     */
    public void setParentScrollView(ScrollView parentScrollView) {
        mViewPager.setParentScrollView(parentScrollView);
    }

    /**
     * 设给父ListView，以处理滑动冲突问题.
     */
    public void setParentListView(ListView parentListView) {
        mViewPager.setParentListView(parentListView);
    }


    /**
     * 设置下部索引线的布局背景
     */
    public void setPageLineLayoutBackground(int resid) {
        pageLineLayout.setBackgroundResource(resid);
    }
}
