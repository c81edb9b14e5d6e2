/*
 * Shows video categories as tabs in a ViewPager with a sliding tab strip. On creation it builds
 * the tabs from the locally cached tag list if one exists. It then always requests the tag list
 * from the server, and a successful non-empty reply replaces the cache and rebuilds the pager with
 * a new adapter. Each tag's type decides which child fragment its page hosts, and a stored
 * language preference picks English or local titles. When nothing is cached and the request fails,
 * a reload panel lets the user try again.
 */
package com.ixremex.cc.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ixremex.cc.R;
import com.ixremex.cc.activitis.SearchActivity;
import com.ixremex.cc.customview.PagerSlidingTabStrip;
import com.ixremex.cc.dao.VideoTagInsideDao;
import com.ixremex.cc.model.VideoTag;
import com.ixremex.cc.protocol.HomeVideosTagsProtocol;
import com.ixremex.vego.model.ErrorInfo;
import com.ixremex.cc.utils.FragmentUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *视频界面
 */
public class TabVideosFragment extends TabBaseFragment implements View.OnClickListener{
	private ViewPager mViewPager;  
	private PagerSlidingTabStrip mIndicator;  
	/**
	 * Filled in place from the cache or the server; initDatas builds pages from it, and
	 * getPageTitle reads titles from it by page position.
	 */
	private List<VideoTag> vedioTagList = new ArrayList<VideoTag>();//存放视频文件夹的list
	private FragmentPagerAdapter mAdapter;//视频文件夹的adapter
	/**
	 * Pages built by initDatas, cleared and refilled on each rebuild; its size is the adapter's
	 * page count.
	 */
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	VideoTagInsideDao videoTagDao;
	LinearLayout layout_refresh,btn_ranking;  
	private LinearLayout lay_viewGroup;
	Button btn_refresh;  
	/**
	 * Stored language value for which page titles use the tags' English names.
	 */
	public static String language_tag_en="2";
	LinearLayout lay_search;
	ImageView img_code;
	private List<String> mDatas = Arrays.asList("Recommend", "Film", "Variety","TV Play","Series","Food","Pop Songs","Games","Live","Ranking");
	View currentFragmentView;  
	/**
	 * Last array received from the server, kept even when it is empty.
	 */
	private VideoTag[] vedioTagArray;//视屏文件夹的数组
	private int currentPage=0;//初始当前的页数是零
	AbHttpUtil mAbHttpUtil = null;
	
	public TabVideosFragment() {  
	}  

	public ViewPager getViewPager(){
		return mViewPager;
	}
	public List<String> getDatas(){
		return mDatas;
	}

	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){  
		currentFragmentView = inflater.inflate(R.layout.fragment_tab_videos, container, false);  
		
		videoTagDao=new VideoTagInsideDao(getActivity());
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity()); 
		mAbHttpUtil.setDebug(true);

		mViewPager = (ViewPager) currentFragmentView.findViewById(R.id.id_vp);  
		mIndicator = (PagerSlidingTabStrip) currentFragmentView.findViewById(R.id.id_indicator);
		lay_viewGroup = (LinearLayout) currentFragmentView.findViewById(R.id.lay_viewGroup);
		// With an empty cache, only the loading view is shown and the pager has no adapter until
		// the request succeeds.
		vedioTagList = videoTagDao.queryDataList();
		if (vedioTagList==null||vedioTagList.size()==0) {
			//加载动画
			showTitleViewLoading(getActivity());
		}else {
			initDatas();  
			mViewPager.setAdapter(mAdapter);  
			mIndicator.setViewPager(mViewPager);
			//初始化PagerSlidingTabStrip
			mIndicator.setOnPageChangeListener(new MessageOnPageChangeListener());
			hideProgressView();
		}

		// Requested even when cached tabs are shown, so the server's tags replace them on success.
		getVideoTags();
		findView();
		
		return currentFragmentView;  
	}  
   /**
    * 获取视屏标签
    */
	public void getVideoTags() {

		HomeVideosTagsProtocol protocol=new HomeVideosTagsProtocol();
		
		// The request URL comes entirely from the protocol object.
		String urlString=protocol.gethomeTypeTags();
		Log.d("getVideoTags", urlString);
		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<VideoTag[]>(VideoTag[].class) {
			

			@Override
			public void onSuccess(int statusCode,
					VideoTag[] vedioTags, String httpTag) {
				hideProgressView();
				vedioTagArray = vedioTags;
				// An empty or missing reply leaves the current tabs and the cache untouched.
				if (vedioTagArray == null || vedioTagArray.length == 0) {
					return;
				}
				// Cleared in place rather than replaced, because the current adapter's titles read
				// this same list.
				vedioTagList.clear();
				for (VideoTag v : vedioTagArray) {					
					vedioTagList.add(v);
				}
				// The cache is replaced wholesale, deleting every row before saving the new list,
				// so the next onCreateView starts from these tags.
				videoTagDao.delDataAll();
				videoTagDao.queryDataList();
				videoTagDao.saveDataListAll(vedioTagList);
				videoTagDao.queryDataList();
				// A reply after the section has closed only refreshes the cache: the fragment has
				// no fragment manager left to build pages with.
				if (!isAdded()) {
					return;
				}
				// The pager is rebuilt with a new adapter on every successful fetch, so the tabs
				// built from the cache in onCreateView are replaced by the server's tabs; their
				// pages leave the fragment manager first, or the new adapter would find them by
				// their position tag and show them again.
				FragmentUtil.removePages(getFragmentManager(), mTabContents);
				initDatas();  
				mViewPager.setAdapter(mAdapter);
				mIndicator.setViewPager(mViewPager);
				mIndicator.setOnPageChangeListener(new MessageOnPageChangeListener());							
			}

			@Override
			public void onError(ErrorInfo error) {
				// The reload panel appears only when there is nothing to show; with cached tabs a
				// failed refresh leaves the cached tabs in place.
				if(vedioTagList==null||vedioTagList.size()==0){
					//网络非常不好的情况下，允许其得重新获取
					layout_refresh.setVisibility(View.VISIBLE);
				}
				hideProgressView();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// Same rule as onError: retry is offered only when no tags are shown.
				if(vedioTagList==null||vedioTagList.size()==0){
					layout_refresh.setVisibility(View.VISIBLE);
				}
				hideProgressView();
			}
		},"");
	}

	/**
	 * 初始化所有的fragmnet  与顶部的标签
	 */
	private void initDatas() {  
		/**
		 * fragment
		 */
		if (vedioTagList!=null||vedioTagList.size()!=0) {
			// Type 0 gets a list fragment with the tag's id and name, type 1 a top-indicator
			// fragment with the id only, and type 2 a live fragment with no arguments; any other
			// type adds no page. Tags of types 0, 2 and 5 give two pages.
			mTabContents.clear();
			for (VideoTag v:vedioTagList) {
				int  type=	v.getType();
				Bundle bundle;

				switch (type) {
					case 0:
					{
						NormalAlbumsListviewFragment tab01 = new NormalAlbumsListviewFragment();

						bundle=new Bundle();
						bundle.putString("type_id",v.getType_id());
						bundle.putString("type_NAME",v.getTypeName());
						tab01.setArguments(bundle);
						mTabContents.add(tab01);
						break;
					}
					case 1:
					{
						TopIndicatorFragment topfragment = new TopIndicatorFragment();
						bundle=new Bundle();
						bundle.putString("type_id",v.getType_id());
						topfragment.setArguments(bundle);
						mTabContents.add(topfragment);
						break;
					}
					case 2:
					{
						TabLivingsFragment liveFragment = new TabLivingsFragment();
						mTabContents.add(liveFragment);
						break;
					}

					default:
						break;
				}

			}
		}

		// A new adapter on the fragment manager is made on every call, so callers must set it on
		// the pager again.
		mAdapter = new FragmentPagerAdapter(getFragmentManager())
		{  

			@Override  
			public int getCount()
			{  
				//视频部分现在展示什么类型---  根据请求回来的    动态生成
				return mTabContents.size();  
			}  

			@Override
			public CharSequence getPageTitle(int position){
				// With the stored language equal to "2" and position 1, the title is tag 1's
				// englishName; any other stored value gives getTypeName(). A position past the end
				// of the tag list gives an empty title.
				return  readLanguageTag(getActivity()).equals(language_tag_en)?vedioTagList.size()>position?vedioTagList.get(position).englishName:"":vedioTagList.size()>position?vedioTagList.get(position).getTypeName():"";
			}
			@Override
			public Fragment getItem(int position)  
			{  
				return mTabContents.get(position);  
			}

		};
	}  

	/**
	 * 设置控件的id
	 */
	private void findView() {
		// The reload button hides the no-data panel and repeats the tag request.
		layout_refresh=(LinearLayout) currentFragmentView.findViewById(R.id.layout_no_data);
		btn_refresh=(Button) currentFragmentView.findViewById(R.id.re_load_btn);
		lay_search = (LinearLayout) currentFragmentView.findViewById(R.id.lay_search);
		img_code = (ImageView) currentFragmentView.findViewById(R.id.img_code);
		btn_ranking = (LinearLayout) currentFragmentView.findViewById(R.id.btn_ranking);
		// Opens the search screen as a new activity.
		lay_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//转移到search界面
				Intent  intent = new Intent();
				intent.setClass(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});
		img_code.setOnClickListener(this);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				layout_refresh.setVisibility(View.GONE);
				getVideoTags();
			}
			
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Pages are identified by strings: a view belongs to a page when its tag's text equals the
	 * page object's text. instantiateItem returns an empty string without adding a view, and no
	 * state is saved or restored.
	 */
	public class MessagePagerAdapter extends PagerAdapter {

		private List<String> mTitleList;

		public MessagePagerAdapter(List<String> titleList) {
			this.mTitleList = titleList;
		}

		@Override
		public int getCount() {
			return mTitleList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Throws if the view has no tag, since getTag() is dereferenced directly.
			return arg0.getTag().toString().equals(arg1.toString());
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitleList.size() > position ? mTitleList.get(position) : "";
		}

		@Override
		public Object instantiateItem(View container, int position) {
			return "";
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Looks up the child whose tag text matches the page object and removes it if present.
			View aview = ((ViewPager) container).findViewWithTag(object.toString());
			if (aview != null) {
				((ViewPager) container).removeView(aview);
			}
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {

		}

	}

	/***
	 * 选择变化相应监听
	 */
	public class MessageOnPageChangeListener implements ViewPager.OnPageChangeListener { // 页卡切换监听

		@Override
		public void onPageSelected(int arg0) {
			
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}
	  /**
	   * Reads "language" from the private "language_tag" preferences. The default "" never equals
	   * language_tag_en, so with no stored value the titles use the local names.
	   */
	  public static String readLanguageTag(Context context) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"language_tag", Context.MODE_PRIVATE);
			return sharedPreferences.getString("language", "");
	 
		}
	  

}
