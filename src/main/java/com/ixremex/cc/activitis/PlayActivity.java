/*
 * Shows a swipeable pager of dish photos, one page per Dish. onCreate reads a serialized Dish list
 * under "Dish" and a start page under "Index" from the launching intent, then builds the
 * ViewPager. The adapter inflates each page on demand, loads the dish's photo from its URL and
 * keeps live pages in pageViews until they are destroyed. The page-change listener keeps currIndex
 * on the page in view. The list must be read before initViewPager, because getCount reads
 * movieInfoList.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.ixremex.cc.R;
import com.ixremex.cc.model.Dish;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

public class PlayActivity  extends AbActivity {

	LinearLayout container;
	private int index;
	int mCurrentPosX,mCurrentPosY;
	TextView	txt_index;
	TextView	pic_detail;

	private List<Dish> infoList=new ArrayList<Dish>();
	private List<Dish> movieInfoList=new ArrayList<Dish>();
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private int currIndex=0;
	String titleName="";
	private AbTitleBar mAbTitleBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.play_main);
		initAnimation();
		// This clears only the initial empty list, which the next line replaces; if the intent has
		// no "Dish" extra, movieInfoList becomes null and the pager shows zero pages.
		movieInfoList.clear();
		movieInfoList=(List<Dish>) getIntent().getSerializableExtra("Dish");
		initTitleBar();

		currIndex=getIntent().getIntExtra("Index", 0);

		// Runs last, so that movieInfoList and currIndex are both set before the adapter and start
		// page are applied.
		initViewPager();
	}

	void initTitleBar() {

	}

	/**
	 * Puts no "Dish" list or "Index" into the intent, so the pager opens with no pages.
	 */
	public static void startMe(Context context) {
		Intent intent=new Intent(context, PlayActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 初始化ViewPager
	 */
	public void initViewPager(){
		pageViews = new ArrayList<View>();

		viewPager = (ViewPager) findViewById(R.id.guidePages);
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Set after setAdapter, so the pager already knows the page count when it moves to the
		// start page.
		viewPager.setCurrentItem(currIndex);

	}

	class GuidePageAdapter extends PagerAdapter{

		@Override
		public void destroyItem(View v, int position, Object object) {
			// The page to drop is the one instantiateItem returned for this position; it leaves
			// pageViews with it.
			if(pageViews!=null&&pageViews.remove(object)){
				LinearLayout pv=(LinearLayout)object;
				pv.removeAllViews();
				((ViewPager) v).removeView(pv);
			}
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			// A null list counts as zero pages, which is what startMe produces.
			return movieInfoList==null?0:movieInfoList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup v, int position) {
			// The page is inflated with no parent; it is attached to the pager further down, which
			// is what makes the page visible.
			LinearLayout infoView = (LinearLayout) getLayoutInflater().inflate(R.layout.info_page_view, null);
			ImageView photoImageView=(ImageView)infoView.findViewById(R.id.imageview_photo);
			// The position indexes movieInfoList directly, and the placeholder drawable shows
			// until the URL's image arrives.
			UrlImageViewHelper.setUrlDrawable(photoImageView,movieInfoList.get(position).photoUrl,R.drawable.normal_icon_1_2);
			// Appended on every call and removed again in destroyItem.
			pageViews.add(infoView);
			infoView.setTag(position);

			((ViewPager) v).addView(infoView);
			return infoView;
		}

		@Override
		public boolean isViewFromObject(View v, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity test
			// is enough.
			return v == object;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public int getItemPosition(Object object) {
			// The default PagerAdapter answer keeps existing pages where they are if the data is
			// ever notified as changed.
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so after a recreation onCreate starts again from the intent's
			// "Index" rather than from the last page viewed.
			return null;
		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currIndex=position;
		}
	}
	private Animation upHideAction;
	private Animation upShowAction;

	/**
	 * Builds four 600 ms vertical slides measured in the view's own height: upShowAction enters
	 * from one height above (-1 to 0), and upHideAction leaves upward (0 to -1). The underscored
	 * pair does the same from and to one height below (+1).
	 */
	private void initAnimation() {

		upShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0f);
		upShowAction.setDuration(600);

		upHideAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		upHideAction.setDuration(600);

		_upShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0f);
		_upShowAction.setDuration(600);

		_upHideAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		_upHideAction.setDuration(600);

	}

	int mPosX=0,mPosY=0;
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// ACTION_DOWN records the start point, and ACTION_MOVE measures the drag from it. For
		// example, a down at (100,200) and a move to (160,210) give X 60 and Y 10, so the
		// horizontal test is true.
		switch ( event.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			mPosX = (int) event.getX();
			mPosY = (int) event.getY();
			break;

		case MotionEvent.ACTION_MOVE:

			mCurrentPosY = (int) event.getY() - mPosY;
			mCurrentPosX = (int) event.getX() - mPosX;
			System.err.println("Math.abs(mCurrentPosX)"+Math.abs(mCurrentPosX));
			System.err.println("Math.abs(mCurrentPosY)"+Math.abs(mCurrentPosY));
			if((Math.abs(mCurrentPosY)<Math.abs(mCurrentPosX))){


			}

			break;
		}
		// Returns false for every event, so the activity never reports a touch as consumed.
		return false;
	}
	private Animation _upShowAction;
	private Animation _upHideAction;
}
