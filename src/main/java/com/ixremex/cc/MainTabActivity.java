/*
 * Hosts four bottom tabs (videos, living, offline and mine) as fragments in one container, and
 * checks the server for a newer app version at start. onCreate applies the saved language before
 * inflating the layout, sends the version request and binds the tab views. It then creates all
 * four fragments and shows the videos tab. Tab clicks go through changeFragment, which resets the
 * icons, picks the fragment and calls replaceFragment to add it once, show it and hide the others.
 * Back must be pressed twice within two seconds to leave, and leaving ends the whole process.
 */
package com.ixremex.cc;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.util.AbStrUtil;
import com.ixremex.cc.fragment.TabLivingsFragment;
import com.ixremex.cc.fragment.TabMineFragment;
import com.ixremex.cc.fragment.TabOffLineFragment;
import com.ixremex.cc.fragment.TabVideosFragment;
import com.ixremex.cc.model.Version;
import com.ixremex.cc.protocol.VegoVedioProtocol;
import com.ab.util.AbAppUtil;
import com.ixremex.cc.utils.UpdateUtil;
import com.ixremex.vego.model.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends BaseNormalActivity implements View.OnClickListener {
	private Context mContext;
	/** 界面控件 */
	private ViewGroup mContentView;
	FragmentManager mFragmentManager = this.getSupportFragmentManager();
	/** Fragment对象 */

	Fragment mTabVideosFragment;
	Fragment mTabLivingFragment;
	Fragment mTabOfflineFragment;
	Fragment mTabMineFragment;
	/** 配置多个Fragment定义一个集合 */
	List<Fragment> mFragments = new ArrayList<Fragment>();
	/** Activity跳转的时候对Fragment进行操作的 */
	FragmentTransaction mTransaction;

	private LinearLayout tablay_videos;
	private LinearLayout tablay_living;
	private LinearLayout tablay_offline;
	private LinearLayout tablay_mine;

	private ImageView videos_img;
	private ImageView liveing_img;
	private ImageView offline_img;
	private ImageView mine_img;

	/**
	 * Index of the tab last chosen, which is whatever int was passed to changeFragment.
	 */
	private int currentFragment = 0;

	private boolean isInit = true;
	public static final int TAG_VIDEOS = 0;
	public static final int TAG_LIVING = 1;
	public static final int TAG_OFFLINE = 2;
	public static final int TAG_MINE = 3;
	ProgressDialog pd;
	AbHttpUtil mAbHttpUtil = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Runs before the layout is inflated so that its strings resolve in the chosen locale.
		WelcomeActivity.setLanguage(this);
		mContext = this;
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setDebug(true);
		mContentView = (ViewGroup) getLayoutInflater().inflate(R.layout.base_fragment_activity, null);
		setContentView(mContentView);
		checkVersion();
		initView();
		initFragment();
	}

	private void initView() {
		tablay_videos = (LinearLayout) findViewById(R.id.tablay_videos);
		tablay_living = (LinearLayout) findViewById(R.id.tablay_living);
		tablay_offline = (LinearLayout) findViewById(R.id.tablay_offline);
		tablay_mine = (LinearLayout) findViewById(R.id.tablay_mine);

		tablay_videos.setOnClickListener(this);
		tablay_living.setOnClickListener(this);
		tablay_offline.setOnClickListener(this);
		tablay_mine.setOnClickListener(this);

		videos_img = (ImageView) findViewById(R.id.videos_img);
		liveing_img = (ImageView) findViewById(R.id.liveing_img);
		offline_img = (ImageView) findViewById(R.id.offline_img);
		mine_img = (ImageView) findViewById(R.id.mine_img);
	}

	/**
	 * Added fragments are only hidden, never removed, so each tab keeps its views and state
	 * between switches. The add is executed at once so it is in place before the show and hide
	 * transaction. commitAllowingStateLoss lets a switch made after state saving go through
	 * instead of throwing.
	 */
	protected void replaceFragment(Fragment fragment) {
		mTransaction = mFragmentManager.beginTransaction();
		if (fragment.isAdded() == false) {
			mTransaction.add(R.id.content, fragment);
			mTransaction.commitAllowingStateLoss();
			mFragmentManager.executePendingTransactions();
		}
		mTransaction = mFragmentManager.beginTransaction();
		// Relies on all four fields being set, as initFragment does, since each one is either
		// shown or hidden. The target is matched by hashCode.
		for (Fragment fg : new Fragment[] { mTabVideosFragment, mTabLivingFragment, mTabOfflineFragment, mTabMineFragment }) {
			if (fg.hashCode() == fragment.hashCode()) {
				mTransaction.show(fg);
			} else {
				mTransaction.hide(fg);
			}
		}
		mTransaction.commitAllowingStateLoss();
		mFragmentManager.executePendingTransactions();
	}

	private void initFragment() {
		mTabVideosFragment = new TabVideosFragment();
		mTabLivingFragment = new TabLivingsFragment();
		mTabOfflineFragment = new TabOffLineFragment();
		mTabMineFragment = new TabMineFragment();
		// Shows the videos tab first; the other three fragments are created here but not added
		// until their tab is chosen.
		changeFragment(TAG_VIDEOS);
	}

	private void resetStatus() {
		videos_img.setImageResource(R.drawable.tab_videos_normal);
		liveing_img.setImageResource(R.drawable.tab_live_normal);
		offline_img.setImageResource(R.drawable.tab_offline_normal);
		mine_img.setImageResource(R.drawable.tab_mine_normal);
	}

	public void changeFragment(int select) {
		currentFragment = select;
		// Every icon goes back to its normal image first, so only the chosen tab ends up pressed.
		resetStatus();
		switch (select) {
		case TAG_VIDEOS:
			if (mTabVideosFragment == null) {
				mTabVideosFragment = new TabVideosFragment();
			}
			this.replaceFragment(mTabVideosFragment);
			videos_img.setImageResource(R.drawable.tab_videos_press);
			break;
		case TAG_LIVING:
			if (mTabLivingFragment == null) {
				mTabLivingFragment = new TabLivingsFragment();
			}
			this.replaceFragment(mTabLivingFragment);
			liveing_img.setImageResource(R.drawable.tab_live_press);
			break;
		case TAG_OFFLINE:
			if (mTabOfflineFragment == null) {
				mTabOfflineFragment = new TabOffLineFragment();
			}
			this.replaceFragment(mTabOfflineFragment);
			offline_img.setImageResource(R.drawable.tab_offline_press);
			break;
		case TAG_MINE:
			if (mTabMineFragment == null) {
				mTabMineFragment = new TabMineFragment();
			}
			this.replaceFragment(mTabMineFragment);
			mine_img.setImageResource(R.drawable.tab_mine_press);
			break;
		// Any other value shows the videos tab but leaves every icon in its normal image.
		default:
			if (mTabVideosFragment == null) {
				mTabVideosFragment = new TabVideosFragment();
			}
			this.replaceFragment(mTabVideosFragment);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tablay_videos:
			changeFragment(TAG_VIDEOS);
			break;
		case R.id.tablay_living:
			changeFragment(TAG_LIVING);
			break;
		case R.id.tablay_offline:
			changeFragment(TAG_OFFLINE);
			break;
		case R.id.tablay_mine:
			changeFragment(TAG_MINE);
			break;
		default:
			break;
		}
	}

	Version updateVersion;

	public void checkVersion() {
		int appVerCode = AbAppUtil.getPackageCode(mContext);
		String appVerCodestr = appVerCode + "";
		VegoVedioProtocol protocol = new VegoVedioProtocol();
		String urlString = protocol.update_version_uri(appVerCodestr);
		Log.d("urlString", urlString);
		// The request carries the installed version code. On success, only the first non-null
		// reply is kept, because updateVersion is checked for null before it is set.
		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<Version>(Version.class) {
			@Override
			public void onSuccess(int statusCode, Version json, String httpTag) {
				if (json != null && updateVersion == null) {
					updateVersion = json;
					// All three callbacks close the progress dialog if it is on screen.
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					if (updateVersion != null) {
						checkShowUpdate();
					}
				}
			}

			@Override
			public void onError(ErrorInfo error) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		}, "");
	}

	/**
	 * Compares the server versionCode with the installed one. With installed 12 and server 13, the
	 * update dialog opens, and it is forced when ismust is non-zero. With server 12 or lower, the
	 * already-latest toast is shown. A newer version with an empty url shows nothing.
	 */
	public void checkShowUpdate() {
		int appVerCode = AbAppUtil.getPackageCode(mContext);
		if (updateVersion.versionCode > appVerCode) {
			if (!AbStrUtil.isEmpty(updateVersion.url)) {
				UpdateUtil updateUtil = new UpdateUtil(mContext, updateVersion);
				updateUtil.showUpdateDialog(updateVersion.url, updateVersion.remark, updateVersion.ismust == 0 ? false : true);
			}
		} else {
			Toast.makeText(mContext, "您已经是最新版本了", Toast.LENGTH_SHORT).show();
		}
	}

	private long mExitTime = 0;

	/**
	 * The first press records its time and shows a toast, and a second press less than 2000 ms
	 * later exits. mExitTime starts at 0, so the first press always gets the toast. For example,
	 * presses at t and t+1500 exit, while presses at t and t+2500 show the toast twice.
	 */
	@Override
	public void onBackPressed() {
		// Press Twice to Exit
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast toast = Toast.makeText(this, getResources().getText(R.string.toast_press_again_exit), Toast.LENGTH_SHORT);
			toast.show();
			mExitTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
			finish();
			// Kills this process right after finishing, so nothing after this line can be relied
			// on to run.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
}
