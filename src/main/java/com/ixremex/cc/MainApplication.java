/*
 * Performs process-wide startup and exposes the application as a static context. onCreate
 * publishes the instance, records screen metrics with width forced to the shorter side, and
 * creates the player cache folders. It then requests a visitor account when no user id is saved
 * and starts the upload service. Static fields set in onCreate hold their initial values until it
 * runs.
 */
package com.ixremex.cc;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.cyleza.uba.UploadService;
import com.ixremex.cc.activitis.LoginActivity;
import com.ixremex.cc.login.UserInfo;
import com.ixremex.cc.utils.FileUtils;
import com.ixremex.vego.model.ErrorInfo;
import com.ixremex.vego.utils.AndroidUtil;
import com.ixremex.vego.utils.SysInfoUtil;
import com.ixremex.vego.utils.TextUtils;

import java.io.File;
import java.util.Date;

public class MainApplication extends MultiDexApplication {


	public static final String PREF_KEY_FIRST = "application_first";
	public static String order_sn = null;
	/**
	 * Set in onCreate, so getInstance and getContext return null before that.
	 */
	private static MainApplication instance;

	/**
	 * The default 720 is replaced in onCreate with the shorter screen side.
	 */
	public static int systemWidth = 720;
	public static int systemHeight;

	public static Date beginTime = new Date();
	private static final String TAG = MainApplication.class.getSimpleName();

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "MainApplication onCreate ProcessName:" + AndroidUtil.getCurProcessName(this));
		// Assigned before the remaining steps so that later calls, such as the getInstance used by
		// visitorLogin, see a non-null instance.
		instance = this;
		LoginActivity.getUserInfo();
		SysInfoUtil sy = new SysInfoUtil(this);
		systemWidth = sy.getWidth();
		systemHeight = sy.getHeight();
		density = sy.getDensity();
		// Swaps the values so width is the shorter side in either orientation. For example, a
		// landscape report of 1920x1080 becomes width 1080 and height 1920.
		if (systemWidth > systemHeight) {
			int tmp = systemWidth;
			systemWidth = systemHeight;
			systemHeight = tmp;
		}
		initFileSD();
		// Only an empty or blank saved user id triggers the visitor account request.
		if (TextUtils.isEmptyOrSpacing(LoginActivity.getUserInfo().userId)) {
			visitorLogin();
		}
		startService(new Intent(this, UploadService.class).putExtra("UploadUrl", Config.url("http://uba.example/upload")));
	}

	public static float density;

	/**
	 * This is an instance field, so it is built when the application object is constructed, before
	 * onCreate runs.
	 */
	String urlString = Config.url("http://uc.videoapp.example/vistor/reg");

	private void visitorLogin() {
		Log.d("MainApplication", urlString);
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(getInstance());
		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<UserInfo>(UserInfo.class) {
			@Override
			public void onSuccess(int statusCode, UserInfo data, String httpTag) {
				// A null body is skipped, and the error and failure callbacks do nothing. In those
				// cases the stored user stays unchanged until a later process start tries again.
				if (data != null) {
					LoginActivity.saveUserInfo(data);
				}
			}

			@Override
			public void onError(ErrorInfo error) {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}
		}, "");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (!"com.cyleza.beebook".equals(AndroidUtil.getCurProcessName(this))) {

		}
	}

	public void destory() {
		if (!"com.cyleza.beebook".equals(AndroidUtil.getCurProcessName(this))) {

		}
	}

	public String getHTMLDatabasePath() {
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		return sdcardPath + File.separator + "cyleza" + File.separator + "database" + File.separator + "html5storage";
	}

	public static final String OPLAYER_CACHE_BASE = Environment.getExternalStorageDirectory() + "/vv_player";
	public static final String OPLAYER_VIDEO_THUMB = OPLAYER_CACHE_BASE + "/thumb/";

	private void initFileSD() {
		FileUtils.createIfNoExists(OPLAYER_CACHE_BASE);
		FileUtils.createIfNoExists(OPLAYER_VIDEO_THUMB);
	}

	public static Context getContext() {
		return instance;
	}
}
