/*
 * Supplies image pages to the banner's pager, reporting Integer.MAX_VALUE pages for a non-empty
 * list so swiping seems endless and mapping each page index back to a URL with a modulo. Page
 * views come from a pool of at most five inflated layouts kept in most-recently-used order and
 * keyed by a slot number in each view's tag. Once the pool is full, the least recently used view
 * is reused. Each image view's tag holds a two-string array whose second entry is the page index,
 * which the click handler turns back into an image index. Images load through UrlImageViewHelper
 * behind a placeholder drawable.
 */
package com.ixremex.cc.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ab.util.AbViewUtil;
import com.ab.view.listener.AbOnItemClickListener;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager适配器.
 */
public class BannerViewPagerAdapter extends PagerAdapter {

    private static final int MAX_VIEW_COUNT = 5;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<String> listImages = null;
    int playViewWidth = 300;
    int playViewHeight = 300;

    private AbOnItemClickListener mOnItemClickListener;

    /**
     * Instantiates a new ab view pager adapter.
     *
     * @param context the context
     */
    public BannerViewPagerAdapter(Context context, ArrayList<String> images) {
        super();
        mContext = context;
        listImages = images;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Height is 150 dp converted to pixels; width is taken from MainApplication.systemWidth.
        playViewHeight = AbViewUtil.dip2px(context, 150);
        playViewWidth = MainApplication.systemWidth;
        viewList = new ArrayList<View>();
    }

    public AbOnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(AbOnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }



    // 有数据时返回极大值，实现无限循环轮播
    @Override
    public int getCount() {
        // A null or empty list yields 0 pages, so the pager shows nothing.
        if (this.listImages == null || this.listImages.size() == 0) {
            return 0;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own views, as instantiateItem returns the view itself.
        return view == (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int count = listImages == null ? 0 : listImages.size();
        // Slot count is at least three: with 2 images and page 200, p = 200 % 3 = 2 while the
        // image index is 200 % 2 = 0, so neighbouring pages get distinct views even for short
        // lists.
        count = Math.max(count, MAX_VIEW_COUNT - 2);
        int p = position % count;
        int realPosition = position % (listImages == null ? 0 : listImages.size());
        View view = createView(p);
        ImageView mImageView = (ImageView) view.findViewById(R.id.mPlayImage);
        view.setTag(p);

        // A reused view may still be attached, because destroyItem can leave it in the pager; it
        // is added only when detached.
        if (view.getParent() == null) {
            ((ViewPager) container).addView(view);
        }

        // Placeholder is shown first; a network load starts only when the URL differs from the one
        // read back from the tag.
        mImageView.setImageResource(R.drawable.normal_icon_1_2);
        // 图片的tag为 {url, position}
        String[] lastInfo = (String[]) mImageView.getTag();
        String url = listImages.get(realPosition);
        String lastUrl = (lastInfo == null || lastInfo.length <= 0) ? null : lastInfo[0];
        url = (url == null) ? "" : url;
        lastUrl = (lastUrl == null) ? "" : lastUrl;
        if (!lastUrl.equals(url)) {
            UrlImageViewHelper.setUrlDrawable(mImageView, url, R.drawable.normal_icon_1_2);
        }
        // Slot 1 of the tag keeps the page index for the click handler.
        lastInfo = new String[]{lastUrl, String.valueOf(position)};
        mImageView.setTag(lastInfo);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Keeps the view attached only when it is the pager child at the index equal to the
        // current item; any other destroyed page is detached but stays in the pool for reuse.
        int cnt = ((ViewPager) container).getChildCount();
        int cur = ((ViewPager) container).getCurrentItem();
        if (cur < cnt && ((ViewPager) container).getChildAt(cur) == object) {
            //current item, do nothing
        } else {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which the
        // banner's removeAllViews relies on.
        return POSITION_NONE;
    }

    public void recycle() {
        // Detaches every pooled view from its parent and empties the pool; the banner calls this
        // when it leaves the window.
        int c = viewList.size();
        for (int i = 0; i < c; ++i) {
            View v = viewList.get(i);
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
        viewList.clear();
    }


    private List<View> viewList = null;

    // 复用已有的View，最多创建MAX_VIEW_COUNT个
    private View createView(int p) {
        // Looks first for a view tagged with this slot, then one tagged -2; a found view moves to
        // the front of the pool.
        View v = getView(p);
        if (v == null) {
            v = getView(-2);

        }
        if (v != null) {
            viewList.remove(v);
            viewList.add(0, v);
        } else {
            // Inflates a new view while fewer than five exist and puts it at the front.
            if (viewList.size() < MAX_VIEW_COUNT) {
                v = mInflater.inflate(R.layout.weiba_hot_view_item, null);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            ImageView mImageView = (ImageView) view.findViewById(R.id.mPlayImage);
                            String[] lastInfo = (String[]) mImageView.getTag();
                            // Rebuilds the image index from the page index in the tag; e.g. page
                            // 402 with 4 images reports 2. Nothing fires if no index was stored or
                            // the list is empty.
                            int positon = (lastInfo == null || lastInfo.length <= 1) ? -1 : Integer.valueOf(lastInfo[1]);
                            int count = listImages == null ? 0 : listImages.size();
                            if(positon >= 0 && count > 0) {
                                positon = positon % count;
                                mOnItemClickListener.onClick(positon);
                            }
                        }
                    }
                });
                if (viewList.size() == 0) {
                    viewList.add(v);
                } else {
                    viewList.add(0, v);
                }
            } else {
                // Pool full: the last entry, the least recently used, is moved to the front and
                // reused.
                v = viewList.get(viewList.size() - 1);
                viewList.remove(v);
                viewList.add(0, v);
            }

        }
        return v;
    }

    /**
     * Linear search over the pool by tag, where tags are the slot numbers set in instantiateItem.
     */
    private View getView(int p) {
        View v = null;
        int c = viewList.size();
        for (int i = 0; i < c; ++i) {
            View child = viewList.get(i);
            if ((int) ((Integer) child.getTag()) == p) {
                v = child;
                break;
            }
        }
        return v;
    }


}
