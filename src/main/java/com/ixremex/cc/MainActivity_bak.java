/*
 * The activity is the main screen: a tabbed ViewPager built from video tags, and a DragLayout side
 * menu whose rows open other activities. On create, tags cached in the local DAO build the tabs at
 * once. A server request then fetches the tag list, replaces the cache and rebuilds the tabs. A
 * version check runs on create and from the menu. The language choice is stored in a preference
 * file and applied by restarting the activity. vedioTagList is shared by the fetch callback,
 * initDatas and the adapter's titles, so it must be filled before initDatas runs and before the
 * adapter is set.
 */
package com.ixremex.cc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.ab.util.AbStrUtil;
import com.ixremex.cc.activitis.ActivitisActivity;
import com.ixremex.cc.activitis.FeedBackActivity;
import com.ixremex.cc.activitis.LoginActivity;
import com.ixremex.cc.activitis.MyCollectionActivity;
import com.ixremex.cc.activitis.NotificationActivity;
import com.ixremex.cc.activitis.OfflinePlayActivity;
import com.ixremex.cc.activitis.PlayRecordActivity;
import com.ixremex.cc.activitis.QRCodeAppActivity;
import com.ixremex.cc.activitis.SearchActivity;
import com.ixremex.cc.activitis.SettingActivity;
import com.ixremex.cc.activitis.UserInfoActivity;
import com.ixremex.cc.customview.DragLayout;
import com.ixremex.cc.customview.PagerSlidingTabStrip;
import com.ixremex.cc.dao.VideoTagInsideDao;
import com.ixremex.cc.fragment.LiveFragment;
import com.ixremex.cc.fragment.NormalAlbumsFragment;
import com.ixremex.cc.fragment.TopIndicatorFragment;
import com.ixremex.cc.model.Version;
import com.ixremex.cc.model.VideoTag;
import com.ixremex.cc.protocol.VegoVedioProtocol;
import com.ixremex.cc.utils.UpdateUtil;
import com.ixremex.vego.model.ErrorInfo;
import com.ixremex.cc.utils.FragmentUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi") 
public class MainActivity_bak extends BaseFragmentActivity implements View.OnClickListener {
	
	 /**
	  * Values saved under the "language" key by saveLanguageTag; readLanguageTag returns "" when
	  * nothing was saved, which matches none of these, so tab titles then use the type name.
	  */
	 public  static String  language_tag_cn ="0";
	 public  static String  language_tag_tw ="1";
	 public  static String  language_tag_en ="2";
	
	/**
	 * ViewPager的当前选中页
	 */
	private int currentPage = 0;
	/**
	 * Tab的那个引导线
	 */
	private PagerSlidingTabStrip mIndicator;
	private ViewPager mViewPager;
	private DragLayout dl;
	/**
	 * One fragment per tag of type 0, 1 or 2, rebuilt by initDatas; titles are looked up in
	 * vedioTagList by position, so page i and title i match only while every tag has one of those
	 * types.
	 */
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	VideoTagInsideDao videoTagDao ;
	ProgressDialog pd;
	AbHttpUtil mAbHttpUtil = null;
	/**
	 * Exposed through getDatas and setmDatas; the tabs built in initDatas take their titles from
	 * vedioTagList instead.
	 */
	private List<String> mDatas = Arrays.asList("Recommend", "Film", "Variety", "TV Play",
			"Series", "Food","Pop Songs","Games","Live","Ranking");
	
	/**
	 * Holds the last non-null answer of the tag request; its items are copied into vedioTagList.
	 */
	private VideoTag[] vedioTagArray;
	/**
	 * Replaced by the DAO result in onCreate, then refilled in place when the server answers with
	 * a non-empty list.
	 */
	private List<VideoTag> vedioTagList = new ArrayList<VideoTag>();
 
	public DragLayout getDragLayout() {
		return dl;
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public List<String> getDatas() {
		return mDatas;
	}

	public void setmDatas(List<String> mDatas) {
		this.mDatas = mDatas;
	}

	/**
	 * Pages are matched by tag string: instantiateItem returns "" as the page key,
	 * isViewFromObject compares a view's tag text with the key's text, and destroyItem removes the
	 * child whose tag equals it.
	 */
	public class MessagePagerAdapter extends PagerAdapter {
		private List<String> mTitleList;
		public MessagePagerAdapter(List<String> titleList){
			mTitleList = titleList;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			View aview = ((ViewPager)container).findViewWithTag(object.toString());
			if (aview != null) {
				((ViewPager)container).removeView(aview);
			}
		}
		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public int getCount() {
			return mTitleList.size();
		}
		@Override
		public Object instantiateItem(View container, int position) {
			return "";
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Positions past the end of the title list get an empty title instead of an exception.
			return mTitleList.size() > position ? mTitleList.get(position) : "";
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.getTag().toString().equals(object.toString());
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {
		}
	
	}

	/**
	 * Forwards the selected page index to the DragLayout; a new instance is set on the tab strip
	 * each time the tabs are built.
	 */
	public class MessageOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			dl.setCurrentPage(position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	} 
	

	LinearLayout btn_ranking ;

	ImageView img_menu,img_search;

	TextView txt_title;

	private LinearLayout lay_viewGroup;

	private final String mPageName = "MainActivity";	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before anything else because the cached tags are read from it further down.
		videoTagDao =new VideoTagInsideDao(MainActivity_bak.this);
		setContentView(R.layout.activity_main);

		MobclickAgent.setDebugMode( true );
		// 关闭Activity自带的页面统计，页面统计在onResume和onPause中手动进行
		MobclickAgent.openActivityDurationTrack(false);
		
		mAbHttpUtil = AbHttpUtil.getInstance(this.getApplicationContext());
		mAbHttpUtil.setDebug(true);

		// Runs at startup, so the progress dialog and, when no update exists, the up-to-date toast
		// appear on each launch.
		checkVersion();//检查版本更新
		
		mViewPager = (ViewPager) findViewById(R.id.id_vp);
		mIndicator = (PagerSlidingTabStrip) findViewById(R.id.id_indicator);
		lay_viewGroup = (LinearLayout) findViewById(R.id.lay_viewGroup);
		// dl must be bound before findView, the page listener and onBackPressed use it.
		initDragLayout();
		
		findView();
		
		// An empty cache means the loading view stays up and the tabs wait for the server answer.
		vedioTagList = videoTagDao.queryDataList();
		
		this.setSwipeBackEnable(false);
		
		if(vedioTagList == null || vedioTagList.size() ==0)
		{
			//首次从服务器加载
			showTitleViewLoading();			
		}else
		{
			// initDatas creates mAdapter, so it has to run before setAdapter; the strip is bound
			// after the pager has its adapter.
			initDatas();
			// 设置Adapter
			mViewPager.setAdapter(mAdapter);
			// ViewPager的栏目
			mIndicator.setViewPager(mViewPager);
			mIndicator.setOnPageChangeListener(new MessageOnPageChangeListener());	
			hideProgressView();
		}
		// Always fetched, even with cached tabs, so a newer server list replaces them when it
		// arrives.
		getVideoTags();   
	}

	/**
	 * Requests the tag list as JSON parsed into a VideoTag array; on success the cache, the
	 * fragments and the adapter are all replaced.
	 */
	public void getVideoTags()
	{
		VegoVedioProtocol  userProtocol = new VegoVedioProtocol();
        String  urlString  =   userProtocol.tagsRecemendUri() ;
        
		mAbHttpUtil.get(urlString,new JsonObjectHttpResponseListener<VideoTag[]>(VideoTag[].class) {
			@Override
			public void onSuccess(int statusCode, VideoTag[] vedioTags , String tag) { 
				// Hidden on any successful answer, even a null or empty one.
				hideProgressView();
				//解析json获得服务器端传来的json数据
				vedioTagArray = vedioTags;
				// A null or empty answer keeps the current tabs and the cached list untouched.
				if(vedioTagArray != null && vedioTagArray.length != 0)
				{
					vedioTagList.clear();
					for (VideoTag v : vedioTagArray) {
						vedioTagList.add(v);
					}
					// Delete-then-save makes the DAO hold exactly the new list, so the next start
					// builds these tabs without waiting for the network.
					videoTagDao.delDataAll();
					videoTagDao.queryDataList();
					videoTagDao.saveDataListAll(vedioTagList);
					videoTagDao.queryDataList();
					// The pages of the tabs shown leave the fragment manager first, or the new
					// adapter would find them by their position tag and show them again.
					FragmentUtil.removePages(getSupportFragmentManager(), mTabContents);
					initDatas();
					// 设置Adapter
					mViewPager.setAdapter(mAdapter);
					// ViewPager的栏目
					mIndicator.setViewPager(mViewPager);
					mIndicator.setOnPageChangeListener(new MessageOnPageChangeListener());					
				}
			}
			@Override
			public void onError(ErrorInfo error) {
				// A parse or server error; with cached tabs only the toast appears, with none the
				// retry layout is shown.
				Toast.makeText(
				MainActivity_bak.this, "请求数据失败", Toast.LENGTH_SHORT).show() ;
				if(vedioTagList ==null ||vedioTagList.size() ==0)
					layout_refresh.setVisibility(View.VISIBLE);
				hideProgressView();	
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Transport failure, handled like onError but with a different message.
				Toast.makeText(
				MainActivity_bak.this,
				"网络连接失败",
				Toast.LENGTH_SHORT).show() ;

				if(vedioTagList ==null ||vedioTagList.size() ==0)
					layout_refresh.setVisibility(View.VISIBLE);
				hideProgressView();	
			}
		},"");  

	}
	
    @Override
    public void onResume() {
    	super.onResume();
        MobclickAgent.onPageStart(mPageName); // 手动统计页面
        MobclickAgent.onResume(this); // 统计时长        
    }
    
    @Override
    public void onPause() {
    	super.onPause();
        MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }
    
	/**
	 * Returns without change on an empty or null list, leaving the previous fragments and adapter
	 * in place. Type 0 gives a NormalAlbumsFragment with type_id and type_NAME, type 1 a
	 * TopIndicatorFragment with type_id only, type 2 a LiveFragment with no arguments; any other
	 * type adds no page.
	 */
	private void initDatas()
	{	
		if(vedioTagList ==null || vedioTagList.size() ==0)
			return ;
		// Cleared so a rebuild does not append a second set of pages.
		mTabContents.clear();
		for (VideoTag v : vedioTagList) {
			int type = v.getType();
			Bundle bundle = new Bundle();
			switch (type) {
			case 0:
				NormalAlbumsFragment fragment = new NormalAlbumsFragment();
				bundle.putString("type_id", v.getType_id());
				bundle.putString("type_NAME", v.getTypeName());
				fragment.setArguments(bundle);
				mTabContents.add(fragment);
				break;
			case 1:
				TopIndicatorFragment topfragment = new TopIndicatorFragment();
				bundle.putString("type_id", v.getType_id());
				topfragment.setArguments(bundle);
				mTabContents.add(topfragment);
				break;
			case 2:
				LiveFragment liveFragment = new LiveFragment();
				mTabContents.add(liveFragment);
				break;
			default:
				
				break;
			}
		}
		// A new adapter each build; getItem hands out the fragments already made above rather than
		// creating them.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public int getCount() {
	
				return mTabContents.size();
			}
			@Override
			public CharSequence getPageTitle(int position) {
				// The preference is read on every call. Example: with "2" saved, tag 0 shows its
				// englishName; with "0", "1" or nothing saved, it shows getTypeName.
				return  readLanguageTag(MainActivity_bak.this).equals(language_tag_en)?
						vedioTagList.size() > position ? vedioTagList.get(position).englishName : ""
						:vedioTagList.size() > position ? vedioTagList.get(position).getTypeName() :"";
			}
			@Override
			public Fragment getItem(int position) {
				return mTabContents.get(position);
			}
		};
	}
	

	/**
	 * 初始化拖动控件
	 */
	private void initDragLayout() {
		dl = (DragLayout) findViewById(R.id.dl);
		// Only onClose does anything; it calls shake each time the menu closes.
		dl.setDragListener(new DragLayout.DragListener() {

			@Override
			public void onOpen() {
				
			}

			@Override
			public void onClose() {
				shake();

			}

			@Override
			public void onDrag(float percent) {

			}

		});

	}
	
	private void shake() {
	}
	
	@SuppressLint("NewApi") @Override
	public void onBackPressed() {
		if (dl.isOpen()) {// 如果菜单页是打开的，按返回键就关闭
			dl.close(true);
		} else {
			if(!(System.currentTimeMillis() - mExitTime > 2000))
			{//判断是否连续两次点击返回键小于两秒则退出
				super.onBackPressed();
				finish();

				// After finish, the whole process is ended, so the app closes entirely.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}else
			{
		        Toast toast = Toast.makeText(MainActivity_bak.this,
		        	getResources().getText(R.string.toast_press_again_exit), Toast.LENGTH_SHORT);    
		        toast.show();  
		        mExitTime = System.currentTimeMillis();
			}
	     }    
	}
	
	private long mExitTime;//记录两次点击返回键的时间
	
	
	
	
	/**
	 * Shown only when a tag request fails and no tabs exist; its button hides it and retries.
	 */
	LinearLayout layout_refresh;
	
	RelativeLayout   layId_feed, layId_clear_cache,layId_check_language,layId_check_version;
	RelativeLayout   layId_videolist,layId_offline_playRecord, layId_activitis,
		layId_userInfo,layId_collection,layId_playRecord,layId_notification,layId_setting;
	
	Button btn_refresh;

	/**
	 * Must run after setContentView. The menu rows and the title go to this activity's onClick,
	 * while search, the menu icon and the retry button have their own listeners.
	 */
	private void findView()
	{
		layout_refresh = (LinearLayout) findViewById(R.id.layout_no_data);
		
		btn_refresh = (Button) findViewById(R.id.re_load_btn);
		
		layId_feed = (RelativeLayout) findViewById(R.id.layId_feed);
		layId_clear_cache = (RelativeLayout) findViewById(R.id.layId_clear_cache);
		layId_check_language = (RelativeLayout) findViewById(R.id.layId_check_language);
		layId_check_version = (RelativeLayout) findViewById(R.id.layId_check_version);
		layId_videolist = (RelativeLayout) findViewById(R.id.layId_videolist);
		layId_offline_playRecord = (RelativeLayout) findViewById(R.id.layId_offline_playRecord);
		layId_activitis = (RelativeLayout) findViewById(R.id.layId_activitis);
		layId_userInfo = (RelativeLayout) findViewById(R.id.layId_userInfo);
		layId_collection = (RelativeLayout) findViewById(R.id.layId_collection);
		layId_playRecord = (RelativeLayout) findViewById(R.id.layId_playRecord);
		layId_notification = (RelativeLayout) findViewById(R.id.layId_notification);
		layId_setting = (RelativeLayout) findViewById(R.id.layId_setting);
		
	
		btn_ranking = (LinearLayout) findViewById(R.id.btn_ranking);
		img_menu = (ImageView) findViewById(R.id.img_menu);
		txt_title=(TextView) findViewById(R.id.txt_title);
		
		layId_offline_playRecord.setOnClickListener(this);
		layId_videolist.setOnClickListener(this);
		layId_activitis.setOnClickListener(this);
		layId_userInfo.setOnClickListener(this);
		layId_collection.setOnClickListener(this);
		layId_playRecord.setOnClickListener(this);
		layId_notification.setOnClickListener(this);
		layId_setting.setOnClickListener(this);
		
		
		layId_feed.setOnClickListener(this);
		layId_clear_cache.setOnClickListener(this);
		
		layId_check_language.setOnClickListener(this);
		
		layId_check_version.setOnClickListener(this);
		
		img_search=(ImageView)findViewById(R.id.img_search);
		img_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MainActivity_bak.this, SearchActivity.class);
				startActivity(intent);
				
			}
		});
		img_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The menu icon toggles the drawer, animated both ways.
				if(!dl.isOpen()){
					dl.open(true);
				}else{
					dl.close(true);
				}
			}
		});
		txt_title.setOnClickListener(this);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hidden before the retry, so it reappears only if the retry also fails while the
				// list is still empty.
				layout_refresh.setVisibility(View.GONE);
				getVideoTags();
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		// Rows are told apart by view id; most start an activity and then run the zoomin enter
		// animation.
		switch (v.getId()) {
		case R.id.txt_title:
			Intent intentqr=new Intent();
			intentqr.setClass(this, QRCodeAppActivity.class);
			startActivity(intentqr);
			break;
		case R.id.layId_check_version:
			
			checkVersion();//检查版本更新
			
			break;
		case R.id.layId_userInfo:
			
			// Only a stored login tag equal to "1" opens the user info screen; null or any other
			// value opens the login screen.
			String isLoginTag = LoginActivity.readLoginTag(this);
			if(isLoginTag!=null && isLoginTag.equals("1")){
				
				Intent  intent_layId_userInfo = new Intent();
				intent_layId_userInfo.setClass(this, UserInfoActivity.class);
				startActivity(intent_layId_userInfo);
			}else{

				Intent  intent_layId_userInfo = new Intent();
				intent_layId_userInfo.setClass(this, LoginActivity.class);
				startActivity(intent_layId_userInfo);
			}
			overridePendingTransition(R.anim.zoomin, 0); 	
			break;
		case R.id.layId_videolist:
			// Closes the drawer and stays on the current page.
			dl.close();
			
			break;
		case R.id.layId_activitis:

			Intent  intent_layId_activitis = new Intent();
			intent_layId_activitis.setClass(this, ActivitisActivity.class);
			startActivity(intent_layId_activitis);

			overridePendingTransition(R.anim.zoomin, 0); 			
			
			break;
		case R.id.layId_collection:

			Intent  intent_layId_collection = new Intent();
			intent_layId_collection.setClass(this, MyCollectionActivity.class);
			startActivity(intent_layId_collection);

			overridePendingTransition(R.anim.zoomin, 0); 			
			
			break;
		case R.id.layId_playRecord:

			Intent  intent_layId_playRecord = new Intent();
			intent_layId_playRecord.setClass(this, PlayRecordActivity.class);
			startActivity(intent_layId_playRecord);

			overridePendingTransition(R.anim.zoomin, 0); 			
					
			break;
		case R.id.layId_offline_playRecord:

			Intent  intent_layId_offline = new Intent();
			intent_layId_offline.setClass(this, OfflinePlayActivity.class);
			startActivity(intent_layId_offline);

			overridePendingTransition(R.anim.zoomin, 0); 			
					
			break;
		case R.id.layId_clear_cache:
			Toast.makeText(this, R.string.clean_cache, Toast.LENGTH_SHORT).show();
			break; 
		
		case R.id.layId_check_language:  //语言切换
			check_language(); 
			break;
		case R.id.layId_notification:
			
			Intent  intent_layId_notification = new Intent();
			intent_layId_notification.setClass(this, NotificationActivity.class);
			startActivity(intent_layId_notification);

			overridePendingTransition(R.anim.zoomin, 0); 
			break;

		case R.id.layId_feed:
			
			Intent  intent = new Intent();
			intent.setClass(this, FeedBackActivity.class);
			// Started without the zoomin transition used by the other rows.
			startActivity(intent);
			break;
			
		case R.id.layId_setting:
			Intent  intent_layId_setting = new Intent();
			intent_layId_setting.setClass(this, SettingActivity.class);
			startActivity(intent_layId_setting);

			overridePendingTransition(R.anim.zoomin, 0); 
			break;
		default:
			break;
		}
	}
	
	/**
	 * Offers three items whose index maps to a locale and tag: 0 to simplified Chinese and "0", 1
	 * to traditional Chinese and "1", 2 to English and "2". The app resources are updated, the tag
	 * is saved, then the activity is finished and started again so every view reloads in the new
	 * language.
	 */
	public void check_language() {  
		
		 new AlertDialog.Builder(this)  
		 .setTitle(R.string.language_switching)  
		 .setItems(new String[] {"中文简体", "中文繁體","English"}, new DialogInterface.OnClickListener() {  
	            @Override
	            public void onClick(DialogInterface dialog, int which) {  

	            	Resources resources = getResources();
	            	Configuration config = resources.getConfiguration();
	            	DisplayMetrics dm = resources.getDisplayMetrics();
	            	
	                switch (which) {  
	                case 0:   //中文简体
	                	
	                	config.locale = Locale.SIMPLIFIED_CHINESE;
	                	resources.updateConfiguration(config, dm);  
	                	saveLanguageTag(MainActivity_bak.this, language_tag_cn);
	                	
	                    break;  
	                case 1:  //中文繁體
	                	
	                	config.locale = Locale.TRADITIONAL_CHINESE;
	                	resources.updateConfiguration(config, dm);
	                	saveLanguageTag(MainActivity_bak.this, language_tag_tw);
	                	
	                    break;  
	                case 2:    //英文
	                	
	                	config.locale = Locale.ENGLISH;
	                	resources.updateConfiguration(config, dm);
	                	saveLanguageTag(MainActivity_bak.this, language_tag_en);
	                	
	                    break;  
	                }
	                
	                // Finished before restart so the old instance does not stay under the new one.
	                MainActivity_bak.this.finish();
	                restart();
	                
	            }  
	        }).show();  
	}
	
	
	/**
	 * Starts a fresh instance of this activity; NEW_TASK together with CLEAR_TOP clears any
	 * instances above it in the task.
	 */
	public void restart(){
		Intent intent = new Intent(MainActivity_bak.this,MainActivity_bak.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	
	/**
	 * 数据保存  
	 */
	public static void  saveLanguageTag(Context context, String  language_tag){

		// One private file "language_tag" with a single key "language"; commit writes
		// synchronously, so the tag is stored before the restart reads it.
		SharedPreferences preferences = context.getSharedPreferences("language_tag",  
		        Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = preferences.edit();  
		editor.putString("language", language_tag);  
		editor.commit();  
	}
	
	/**
	 * 查询数据 
	 */
	public static  String  readLanguageTag(Context context){
		SharedPreferences preferences = context.getSharedPreferences("language_tag",  
		        Context.MODE_PRIVATE);  

		return preferences.getString("language", "");  
	}  
	
	/**
	 * 清除数据 
	 */
    public static void clearLanguageTag(Context context){
		
		// Wipes the whole file; "language" is the only key written to it here.
		SharedPreferences preferences = context.getSharedPreferences("language_tag", Context.MODE_PRIVATE);
    	//清空所有的shareprefrence
        preferences.edit().clear().commit();
	}
    
	/**
	 * Cleared at the start of each check; the first non-null answer of that check is stored here.
	 */
	Version updateVersion=null;
	public void checkVersion(){
		// Made once as a cancelable indeterminate dialog and reused by later checks.
		if(pd==null){
			pd = ProgressDialog.show(this,  "", getResources().getString(R.string.Please_wait_a_monent), true, true);
		}else{
			pd.show();
		}
		
		// The installed versionCode is sent as a decimal string inside the request URL.
		int appVerCode = AbAppUtil.getPackageCode(this);//获取程序的当前版本号
		
		String  appVerCodestr ="" + appVerCode;
		
		VegoVedioProtocol  userProtocol = new VegoVedioProtocol();
        String  urlString  =   userProtocol.update_version_uri(appVerCodestr);  

        Log.d("urlString", urlString);
        updateVersion = null;
        
		mAbHttpUtil.get(urlString,new JsonObjectHttpResponseListener<Version>(Version.class) {
			@Override
			public void onSuccess(int statusCode, Version json  , String tag) { 
				hideProgressView();

				// Only the first answer of a check is acted on: updateVersion is cleared when a check
				// starts, so the menu's check-version item shows its own update dialog or
				// up-to-date message. A null answer only closes the dialog.
				if(json!=null && updateVersion==null){
					
					updateVersion = json;
					
					if(pd!=null&&pd.isShowing()){
						pd.dismiss();
					}
					if(updateVersion!=null){
						checkShowUpdate();
					}
				}else if(pd!=null&&pd.isShowing()){
					pd.dismiss();
				}
			}
			@Override
			public void onError(ErrorInfo error) {
				// Errors and failures close the dialog without any message.
				if(pd!=null&&pd.isShowing()){
					pd.dismiss();
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				if(pd!=null&&pd.isShowing()){
					pd.dismiss();
				}
			}
		},"");          
		
	}
	
	/**
	 * 检查弹出更新
	 */
	public void checkShowUpdate(){

		// Compares the server versionCode with the installed one. Example: installed 12, server 13
		// with a URL shows the update dialog; server 12 shows the up-to-date toast; server 13 with
		// an empty URL shows nothing.
		int appVerCode = AbAppUtil.getPackageCode(this);
		if (updateVersion.versionCode > appVerCode) {
			if (!AbStrUtil.isEmpty(updateVersion.url)) {
				//向用户提示更新
				new  UpdateUtil(MainActivity_bak.this, updateVersion).
				showUpdateDialog(
						updateVersion.url, 
						updateVersion.remark, 
						(updateVersion.ismust == 0?false:true));
			}
		} else {
			Toast.makeText(
			MainActivity_bak.this,
			"您已经是最新版本了",
			Toast.LENGTH_SHORT).show() ;
		}
		 
	}
}
