/*
 * Home screen activity. On creation it inflates a banner header into a pull-to-refresh list,
 * starts a version check and requests the index list. That reply builds one ImageView per banner
 * video for the pager, rebuilds the dot row and flattens every video list into the recommendation
 * adapter. The dot row and page changes share the count and position fields: creatIndex sets the
 * count and makesurePosition recolors against it. Menu clicks open other screens. A language
 * choice saves a tag in shared preferences and restarts this activity.
 */
package com.ixremex.cc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.activitis.ActivitisActivity;
import com.ixremex.cc.activitis.AlbumDetailActivity;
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
import com.ixremex.cc.adapter.IndexListAdapter;
import com.ixremex.cc.adapter.RecommendListAdapter;
import com.ixremex.cc.dao.VideoTagInsideDao;
import com.ixremex.cc.model.Version;
import com.ixremex.cc.model.Video;
import com.ixremex.cc.model.VideoListItem;
import com.ixremex.cc.model.VideoListJson;
import com.ixremex.cc.model.VideoType;
import com.ixremex.cc.protocol.CaptionCommunityProtocol;
import com.ixremex.cc.protocol.VegoVedioProtocol;
import com.ixremex.cc.utils.UpdateUtil;
import com.ixremex.cc.widget.MyViewPager;
import com.ixremex.vego.model.ErrorInfo;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity implements OnClickListener {
	private Context mContext;
	private View headerView;
	private LinearLayout lay_viewGroup;
	ImageView img_menu, img_search;
	LinearLayout btn_ranking;
	Button btn_refresh;

	LinearLayout layout_refresh;
	public static String language_tag_cn = "0";// 0为简体中文

	public static String language_tag_tw = "1";// 1为繁体中文

	public static String language_tag_en = "2";// 2为英语

	VideoTagInsideDao videoTagDao;
	private VideoType[] typeArray;
	private List<VideoType> vedioTagList = new ArrayList<VideoType>();

	AbHttpUtil mAbHttpUtil = null;

	private final String mPageName = "MainActivity";

	AbPullListView abPullListView = null;

	private List<VideoListItem> vedioList = new ArrayList<VideoListItem>();

	private List<Video> bannerList = new ArrayList<Video>();

	IndexListAdapter adapter;
	MyViewPager mViewPager;
	private List<ImageView> imageList = new ArrayList<ImageView>();
	Version updateVersion;
	ProgressDialog pd;

	LinearLayout layout_bottom;// 底部布局
	RelativeLayout layout_top;// 顶部布局
	TextView txt_title;// Title栏标题
	TextView text_detail;// 轮换图上的文字描述

	/**
	 * Time of the last back press that showed the exit toast; 0 until the first press, so that
	 * press always shows the toast.
	 */
	private long mExitTime = 0;
	int count = 0;// 轮换广告的总数
	int position = 0;// 轮换广告的位置
	/**
	 * Rewritten for every dot in creatIndex, so afterwards it holds the params of the last dot
	 * created.
	 */
	public LinearLayout.LayoutParams pageLineLayoutParams = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WelcomeActivity.setLanguage(this);

		setContentView(R.layout.activity_main);
		mContext = this;
		videoTagDao = new VideoTagInsideDao(MainActivity.this);
		/**
		 * 程序异常自动上传工作模式及日志模式 DEBUG模式默认是关闭的，以下代码可以打开DEBUG模式
		 */
		MobclickAgent.setDebugMode(true);
		/**
		 * 禁用默认的页面统计方式，这样将不会再自动统计Activity。
		 */
		MobclickAgent.openActivityDurationTrack(false);

		// Must be set before checkVersion and getIndexVideoList, which both send their requests
		// through it.
		mAbHttpUtil = AbHttpUtil.getInstance(this.getApplicationContext());
		// 开启调试
		mAbHttpUtil.setDebug(true);
		// Binds abPullListView, mViewPager and the header views, which setRefreshAndLoadMore and
		// the response listeners use, so it has to run before those calls.
		findView();
		checkVersion();
		lay_viewGroup = (LinearLayout) findViewById(R.id.lay_viewGroup);
		setSwipeBackEnable(false);
		getIndexVideoList();
		setRefreshAndLoadMore();
		showLoading();
	}

	/**
	 * Only pull-down refresh is enabled; it reruns getIndexVideoList, and the load-more callback
	 * is left empty because loading more is switched off.
	 */
	public void setRefreshAndLoadMore() {
		// 设置监听器
		abPullListView.setPullRefreshEnable(true);
		abPullListView.setPullLoadEnable(false);
		abPullListView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				getIndexVideoList();
			}

			@Override
			public void onLoadMore() {
				// 没有上拉加载
			}
		});
	}

	/**
	 * 获取轮播图的数据
	 */
	public void getIndexVideoList() {

		CaptionCommunityProtocol protocol = new CaptionCommunityProtocol();
		String urlString = protocol.indexListUri();
		// The reply arrives in the listener below; success, error and failure each hide the
		// progress view that showLoading opened in onCreate.
		mAbHttpUtil.get(
				urlString,
				new JsonObjectHttpResponseListener<VideoListJson>(
						VideoListJson.class) {

					@Override
					public void onSuccess(int statusCode, VideoListJson json,
							String httpTag) {
						if (json != null) {
							// The refresh indicator is only stopped when a non-null body arrives.
							abPullListView.stopRefresh();
							hideProgressView();
							// 用于向轮播图加内容
							// (a reply without a banner list gives no pages)
							bannerList = json.bannerVedioList != null ? json.bannerVedioList : new ArrayList<Video>();
							// Every request rebuilds the pages. Each ImageView carries its Video
							// as a tag, which instantiateItem and the page click handler read
							// back.
							imageList.clear();
							for (Video v : bannerList) {
								ImageView image = new ImageView(mContext);
								image.setTag(v);
								imageList.add(image);
							}

							ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
									imageList);
							// A fresh adapter is set on each reply instead of updating the old
							// one, so the pager always matches the latest imageList.
							mViewPager.setAdapter(viewPagerAdapter);
							// 轮播图最下方的索引标签
							creatIndex(bannerList.size());
							// 由于轮播图数据是异步加载的。所以这里也要进行设置
							bannerList = json.bannerVedioList;
							if (bannerList != null
									&& bannerList.size() != 0) {
								// The pager starts on page 0, so the first banner's description is
								// shown until a page change replaces it.
								text_detail.setText(bannerList.get(0).describtion);

							}
							// 推荐列表: the videos of every list, below the banner header
							vedioList = json.vedioList;
							// Flattens the lists in order: two lists of 3 and 2 videos give 5 rows
							// below the header.
							List<Video> videos = new ArrayList<Video>();
							for (VideoListItem item : vedioList) {
								videos.addAll(item.details);
							}
							abPullListView.setAdapter(new RecommendListAdapter(mContext, videos));

						}
					}

					@Override
					public void onError(ErrorInfo error) {
						Toast.makeText(MainActivity.this, "请求数据失败",
								Toast.LENGTH_SHORT).show();
						hideProgressView();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						Toast.makeText(MainActivity.this, "网络连接失败",
								Toast.LENGTH_SHORT).show();
						hideProgressView();
					}
				}, "");
	}

	/**
	 * 友盟统计数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	/**
	 * 友盟统计数据
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * 连续按两次返回键退出程序
	 */
	@Override
	public void onBackPressed() {
		// Compares against the last toast time. A press at t shows the toast and stores t; a press
		// at t+1500 exits, while one at t+2500 shows the toast again and stores t+2500.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast toast = Toast.makeText(this, MainActivity.this.getResources()
					.getText(R.string.toast_press_again_exit),
					Toast.LENGTH_SHORT);
			toast.show();
			mExitTime = System.currentTimeMillis();
		} else {
			// Exiting finishes the activity, then kills the process and stops the VM, so nothing
			// keeps running in the background.
			super.onBackPressed();
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);

		}
	}

	private void findView() {
		headerView = mInflater.inflate(R.layout.top_header_view, null, false);
		mViewPager = (MyViewPager) headerView.findViewById(R.id.top_banner);
		layout_bottom = (LinearLayout) headerView
				.findViewById(R.id.layout_bottom);
		layout_top = (RelativeLayout) headerView.findViewById(R.id.layout_top);
		text_detail = (TextView) headerView.findViewById(R.id.text_detail);
		// This is the pager's own LayoutParams object. Its height is set to half the screen width
		// (1080 gives 540, a 2:1 banner), and the same object is then applied to layout_top.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager
				.getLayoutParams();
		layoutParams.height = MainApplication.systemWidth / 2;
		layout_top.setLayoutParams(layoutParams);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// 将当前处于哪一页 和 轮播图的总数实时传递过去
				makesurePosition();
				// makesurePosition reads getCurrentItem, which already equals arg0 here. The
				// description comes from bannerList at the same index.
				text_detail.setText(bannerList.get(arg0).describtion);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		abPullListView = (AbPullListView) findViewById(R.id.listview);
		// The header is added here, before getIndexVideoList sets any adapter on the list.
		abPullListView.addHeaderView(headerView);

		layout_refresh = (LinearLayout) findViewById(R.id.layout_no_data);
		btn_refresh = (Button) findViewById(R.id.re_load_btn);
		btn_ranking = (LinearLayout) findViewById(R.id.btn_ranking);

		img_menu = (ImageView) findViewById(R.id.img_menu);
		txt_title = (TextView) findViewById(R.id.txt_title);
		img_search = (ImageView) findViewById(R.id.img_search);
		img_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent();
				intent.setClass(MainActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		txt_title.setOnClickListener(this);
		// A view holds one click listener, so this one replaces the activity set on the line
		// above: tapping the title reloads the index list.
		txt_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getIndexVideoList();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.txt_title:
			final Intent intentqr = new Intent();
			intentqr.setClass(MainActivity.this, QRCodeAppActivity.class);
			startActivity(intentqr);
			break;

		case R.id.layId_check_version:
			checkVersion();
			break;

		case R.id.layId_userInfo:
			// A stored tag of "1" counts as logged in and opens the user info screen; any other
			// value, including null, opens the login screen.
			String isLoginTag = LoginActivity.readLoginTag(MainActivity.this);
			if (isLoginTag != null && isLoginTag.equals("1")) {
				Intent intent_layId_userInfo = new Intent();
				intent_layId_userInfo.setClass(this, UserInfoActivity.class);
				startActivity(intent_layId_userInfo);
			} else {
				Intent intent_layId_userInfo = new Intent();
				intent_layId_userInfo.setClass(this, LoginActivity.class);
				startActivity(intent_layId_userInfo);
			}
			// The new screen enters with the zoomin animation, and the current one gets no exit
			// animation.
			overridePendingTransition(R.anim.zoomin, 0);
			break;

		case R.id.layId_activitis:
			Intent intent_layId_activitis = new Intent();
			intent_layId_activitis.setClass(this, ActivitisActivity.class);
			startActivity(intent_layId_activitis);
			overridePendingTransition(R.anim.zoomin, 0);
			break;

		case R.id.layId_collection:
			Intent intent_layId_collection = new Intent();
			intent_layId_collection.setClass(this, MyCollectionActivity.class);
			startActivity(intent_layId_collection);
			overridePendingTransition(R.anim.zoomin, 0);
			break;

		case R.id.layId_playRecord:
			Intent intent_layId_playRecord = new Intent();
			intent_layId_playRecord.setClass(this, PlayRecordActivity.class);
			startActivity(intent_layId_playRecord);
			overridePendingTransition(R.anim.zoomin, 0);
			break;

		case R.id.layId_offline_playRecord:
			Intent intent_layId_offline = new Intent();
			intent_layId_offline.setClass(this, OfflinePlayActivity.class);
			startActivity(intent_layId_offline);
			overridePendingTransition(R.anim.zoomin, 0);
			break;

		case R.id.layId_clear_cache:
			// This entry only shows a toast.
			Toast.makeText(MainActivity.this, R.string.clean_cache,
					Toast.LENGTH_SHORT).show();
			break;

		case R.id.layId_check_language:
			check_language();
			break;

		case R.id.layId_notification:
			Intent intent_layId_notification = new Intent();
			intent_layId_notification.setClass(this, NotificationActivity.class);
			startActivity(intent_layId_notification);
			overridePendingTransition(R.anim.zoomin, 0);
			break;

		case R.id.layId_feed:
			final Intent intent = new Intent();
			intent.setClass(MainActivity.this, FeedBackActivity.class);
			startActivity(intent);
			break;

		case R.id.layId_setting:
			Intent intent_layId_setting = new Intent();
			intent_layId_setting.setClass(this, SettingActivity.class);
			startActivity(intent_layId_setting);
			overridePendingTransition(R.anim.zoomin, 0);
			break;

		default:
			break;
		}

	}

	public void check_language() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.language_switching)
				.setItems(new String[] { "中文简体", "中文繁體", "English" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Resources resources = getResources(); // 获得res资源对象
								Configuration config = resources
										.getConfiguration(); // 获得设置对象
								DisplayMetrics dm = resources
										.getDisplayMetrics(); // 获得屏幕参数：主要是分辨率，像素等。
								// which is the index of the tapped item, in the order of the three
								// names above. Each case sets the locale, updates the resources
								// and saves the matching tag.
								switch (which) {
								case 0:
									config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
									resources.updateConfiguration(config, dm);
									saveLanguageTag(MainActivity.this,
											language_tag_cn);
									break;
								case 1:
									config.locale = Locale.TRADITIONAL_CHINESE; // 繁体中文
									resources.updateConfiguration(config, dm);
									saveLanguageTag(MainActivity.this,
											language_tag_tw);
									break;

								case 2:
									config.locale = Locale.ENGLISH; // 英文
									resources.updateConfiguration(config, dm);
									saveLanguageTag(MainActivity.this,
											language_tag_en);
									break;

								default:
									break;
								}
								// The screen is finished and relaunched so that every view is
								// inflated again with the new locale.
								finish();
								restart();
							}

						}).show();
	}

	public void restart() {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP removes activities above an existing MainActivity in the task, and NEW_TASK is
		// combined with it when starting the new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Stores the tag under key "language" in the private "language_tag" preferences file. commit
	 * writes it synchronously.
	 */
	public static void saveLanguageTag(Context context, String language_tag) {
		SharedPreferences preferences = context.getSharedPreferences(
				"language_tag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("language", language_tag);
		editor.commit();
	}

	public static String readLanguageTag(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"language_tag", Context.MODE_PRIVATE);
		// Returns an empty string when no tag has been saved.
		return preferences.getString("language", "");
	}

	public static void clearLanguageTag(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"language_tag", Context.MODE_PRIVATE);
		// Clears every key in the "language_tag" file, not only "language".
		preferences.edit().clear().commit();
	}

	/**
	 * 检测版本更新
	 */
	public void checkVersion() {
		int appVerCode = AbAppUtil.getPackageCode(MainActivity.this);
		// The installed version code is sent as text in the update URL, so the server can answer
		// for this build.
		String appVerCodestr = appVerCode + "";
		VegoVedioProtocol protocol = new VegoVedioProtocol();
		String urlString = protocol.update_version_uri(appVerCodestr);
		Log.d("urlString", urlString);
		updateVersion = null;
		mAbHttpUtil.get(urlString,
				new JsonObjectHttpResponseListener<Version>(Version.class) {

					@Override
					public void onSuccess(int statusCode, Version json,
							String httpTag) {
						hideProgressView();
						if (json != null) {
							// Only the first version answer of a check is kept: updateVersion is
							// cleared when a check starts, so each check shows its own dialog.
							if (updateVersion == null) {
								updateVersion = json;
								if (pd != null && pd.isShowing()) {
									pd.dismiss();
								}
								if (updateVersion != null) {
									checkShowUpdate();
								}

							}
						}
					}

					@Override
					public void onError(ErrorInfo error) {
						// On error or failure the progress dialog is only dismissed, with no
						// message to the user.
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					}
				}, "");
	}

	public void creatIndex(int cnt) {
		// Every call clears and rebuilds the dots. A count of 0 leaves the row visible but empty
		// and sets count to 0, which makes makesurePosition clear it.
		if (cnt >= 0) {
			layout_bottom.removeAllViews();
			layout_bottom.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			layout_bottom.setVisibility(View.VISIBLE);
			count = cnt;
			for (int j = 0; j < count; j++) {
				ImageView imageView = new ImageView(this);
				pageLineLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The margin is in pixels, so dot spacing changes with screen density.
				pageLineLayoutParams.setMargins(5, 5, 5, 5);
				imageView.setLayoutParams(pageLineLayoutParams);
				// Dot 0 starts white because the pager opens on its first page.
				if (j == 0) {
					imageView.setImageResource(R.drawable.poster_dot_white);
				} else {
					imageView.setImageResource(R.drawable.poster_dot_black);
				}
				layout_bottom.addView(imageView, j);
			}
		}
	}

	public void makesurePosition() {
		if (count > 0) {
			// The guard above prevents a modulo by zero. The modulo maps an item past the end back
			// into range: with 4 dots, item 5 gives position 1.
			position = mViewPager.getCurrentItem() % count;
			for (int j = 0; j < count; j++) {
				if (position == j) {
					((ImageView) layout_bottom.getChildAt(position))
							.setImageResource(R.drawable.poster_dot_white);
				} else {
					((ImageView) layout_bottom.getChildAt(j))
							.setImageResource(R.drawable.poster_dot_black);
				}
			}
		} else {
			layout_bottom.removeAllViews();
		}
	}

	class ViewPagerAdapter extends PagerAdapter {
		private List<ImageView> list;

		public ViewPagerAdapter(List<ImageView> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Returns 0 for a missing list as well as an empty one.
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so identity decides
			// whether a view belongs to a key.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = list.get(position);
			Video element = (Video) imageView.getTag();
			if (position != 0) {
				UrlImageViewHelper.setUrlDrawable(imageView, element.imageUrl,
						R.drawable.normal_icon_1_2);
			} else {
				imageView.setImageResource(R.drawable.a);
			}
			container.addView(list.get(position));
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The Video comes from the page's tag, and its albumId is passed under the
					// extra name "album_Id" to the album screen.
					Video video = (Video) arg0
							.getTag();
					video.getType();
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							AlbumDetailActivity.class);
					intent.putExtra("album_Id", video.albumId);
					MainActivity.this.startActivity(intent);
				}
			});
			return list.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed when the data changes, so
			// it recreates pages instead of keeping stale views.
			return POSITION_NONE;
		}
	}

	/**
	 * Requires updateVersion to be set, as checkVersion's success path does before calling this.
	 */
	public void checkShowUpdate() {
		int appVerCode = AbAppUtil.getPackageCode(MainActivity.this);
		// Example: server 12 against installed 10 offers the update, with ismust non-zero marking
		// it as required. A blank url shows nothing at all. A server code equal to or below the
		// installed one shows the up-to-date toast.
		if (updateVersion.versionCode > appVerCode) {// 需要升级
			if (!AbStrUtil.isEmpty(updateVersion.url)) {
				UpdateUtil updateUtil = new UpdateUtil(MainActivity.this,
						updateVersion);
				updateUtil.showUpdateDialog(updateVersion.url,
						updateVersion.remark,
						updateVersion.ismust == 0 ? false : true);
			}
		} else {
			Toast.makeText(MainActivity.this, "您已经是最新版本了",
					Toast.LENGTH_SHORT).show();
		}
	}

}
