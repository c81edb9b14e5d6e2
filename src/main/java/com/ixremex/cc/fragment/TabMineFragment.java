/*
 * Builds the personal tab: it inflates the layout, binds the clickable rows and the nickname and
 * avatar views, and sends taps to other screens, dialogs or a version check. Login state is read
 * again from LoginActivity.getUserInfo() on each use, and an empty userId means logged out. The
 * language dialog changes the resource configuration and stores a tag string in the "language_tag"
 * preferences, which the static read and clear helpers expose to other code. The version check
 * fetches a Version over HTTP into updateVersion, and checkShowUpdate compares it with the
 * installed package code.
 */
package com.ixremex.cc.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.util.AbStrUtil;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.activitis.FeedBackActivity;
import com.ixremex.cc.activitis.LoginActivity;
import com.ixremex.cc.activitis.MyCollectionActivity;
import com.ixremex.cc.activitis.MyCommentActivity;
import com.ixremex.cc.activitis.PlayRecordActivity;
import com.ixremex.cc.activitis.SearchActivity;
import com.ixremex.cc.login.UserInfo;
import com.ixremex.cc.model.Version;
import com.ixremex.cc.popup.ChangeSexWindow;
import com.ixremex.cc.popup.ChangeUserNameWindow;
import com.ixremex.cc.protocol.VegoVedioProtocol;
import com.ab.util.AbAppUtil;
import com.ixremex.cc.utils.UpdateUtil;
import com.ixremex.vego.model.ErrorInfo;
import com.ixremex.vego.utils.TextUtils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.File;
import java.util.Locale;

/**
 * Every view field is assigned in onCreateView, so the listeners and onResume rely on the view
 * having been created first.
 */
public class TabMineFragment extends TabBaseFragment{
	RelativeLayout layId_userInfo,layId_comment,layId_collect,layId_feedBack,
	layId_check_version,layId_clear_cache,layId_record,layId_change_language;//能够点击的布局
	TextView txt_nick_name;//昵称
	/**
	 * Refreshed only in onResume; the click handlers read LoginActivity.getUserInfo() directly
	 * instead.
	 */
	UserInfo userinfo;
	ChangeSexWindow changeSexWindow;
	ChangeUserNameWindow changeUserNameWindow;
	/**
	 * Created on the first checkVersion call and reused afterwards, so repeated checks show the
	 * same dialog instance.
	 */
	ProgressDialog pd;
	AbHttpUtil mAbHttpUtil = null;
	/**
	 * Holds the reply of the latest version check; checkVersion resets it to null before each
	 * request.
	 */
	Version updateVersion;
	ImageView img_search,img_head;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		View currentFragmentView = inflater.inflate(R.layout.fragment_tab_mine, container, false);
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setDebug(true);
		layId_userInfo = (RelativeLayout) currentFragmentView.findViewById(R.id.layId_userInfo);
		layId_comment = (RelativeLayout) currentFragmentView.findViewById(R.id.layId_comment);
		layId_collect = (RelativeLayout) currentFragmentView.findViewById(R.id.layId_collect);
        layId_record = (RelativeLayout) currentFragmentView.findViewById(R.id.layId_record);
		layId_feedBack = (RelativeLayout) currentFragmentView.findViewById(R.id.layId_feedBack);
		layId_check_version = (RelativeLayout) currentFragmentView.findViewById(R.id.layId_check_version);
		layId_clear_cache = (RelativeLayout) currentFragmentView.findViewById(R.id.layId_clear_cache);
		layId_change_language = (RelativeLayout) currentFragmentView.findViewById(R.id.layId_change_language);
		txt_nick_name = (TextView) currentFragmentView.findViewById(R.id.txt_nick_name);
		img_search = (ImageView) currentFragmentView.findViewById(R.id.img_search);
		img_head = (ImageView) currentFragmentView.findViewById(R.id.img_head);
		img_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(),SearchActivity.class));
			}
		});
		// Sets the nickname for the first display; onResume runs after this and sets the name and
		// avatar again from fresh user info.
		if (!TextUtils.isEmptyOrSpacing(LoginActivity.getUserInfo().userId)) {
			txt_nick_name.setText(""+LoginActivity.getUserInfo().userName);
		}else {
			txt_nick_name.setText("您还没有登录哟");
		}
		setLintener();
		return currentFragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		userinfo = LoginActivity.getUserInfo();
		if (!android.text.TextUtils.isEmpty(userinfo.userId)) {
			// Name and icon are each applied only when non-blank, so a blank value leaves whatever
			// text or image the view already shows.
			if (!TextUtils.isEmptyOrSpacing(userinfo.userName))
				txt_nick_name.setText(userinfo.userName);
			if (!TextUtils.isEmptyOrSpacing(userinfo.userIcon))
			UrlImageViewHelper.setUrlDrawable(img_head, userinfo.userIcon,R.drawable.normal_head);
		}else {
			txt_nick_name.setText("您还没有登录哟");
			// On logout the avatar goes back to the default drawable, so the previous user's
			// picture is not kept on screen.
			img_head.setImageResource(R.drawable.normal_head);

		}
		
	}
	private void setLintener(){
		layId_userInfo.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
			}
		});
		// The comment row is hidden; its listener below is still attached but cannot receive taps
		// while the view is GONE.
		layId_comment.setVisibility(View.GONE);

		layId_comment.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				// When not logged in, checkLogin has already opened the login screen, so the user
				// has to tap the row again after logging in.
				if(checkLogin()){
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyCommentActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		layId_collect.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				if(checkLogin()){
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyCollectionActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		layId_record.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(checkLogin()){
					Intent intent = new Intent();
					intent.setClass(getActivity(), PlayRecordActivity.class);
					startActivity(intent);
				}
			}
		});
        
		
		layId_feedBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), FeedBackActivity.class);
				startActivity(intent);
			}
		});
		
		layId_check_version.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkVersion();
			}
		});
		layId_clear_cache.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(getActivity(), "清除缓存成功", Toast.LENGTH_SHORT).show();
			}
		});
		layId_change_language.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				   check_language();
			    }
		});

		
	}
	
	/**
	 * Returns true when the current userId is non-empty; otherwise it starts LoginActivity with a
	 * zoom-in animation and returns false so callers skip their own navigation.
	 */
	public boolean checkLogin(){
		boolean islogin = true;
		String loginName = LoginActivity.getUserInfo().userId;
		if (android.text.TextUtils.isEmpty(loginName)) {
			islogin = false;
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
			// overridePendingTransition has to follow startActivity to apply to that transition.
			getActivity().overridePendingTransition(R.anim.zoomin, 0);
		}
		return islogin;
	}

	/**
	 * Offers gallery or camera; results come back through onActivityResult under request code 100
	 * or 1 for the gallery and 2 for the camera.
	 */
	private void selectPhoto() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("选择头像").setNegativeButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent getImage = new Intent(Intent.ACTION_PICK, null);
				getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Two different request codes let a result handler tell apart picks made on API 19
				// and later from those made on older platforms.
				if(Build.VERSION.SDK_INT >= 19)
				startActivityForResult(getImage, 100);
				else
					startActivityForResult(getImage, 1);
			}
		}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {// 设置一个PositiveButton
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full image to camera_temp.jpg in the "vv" folder of
				// external storage rather than returning it in the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment.getExternalStorageDirectory()
								+ "/vv/camera_temp.jpg")));
				startActivityForResult(intent, 2);
			}
		}).show();
	}

	
	//显示语言选择切换
	public void check_language(){
		// Item positions 0, 1 and 2 match the switch cases and the saved tags; for example,
		// tapping "English" gives which = 2, sets Locale.ENGLISH and saves "2".
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.language_switching).setItems(new String[] {"中文简体","中文繁體","English"},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Resources resources = getResources();// 获得res资源对象
						Configuration config = resources.getConfiguration();// 获得设置对象
						DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
						switch (which) {
						case 0:
							config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
							// updateConfiguration changes the shared resources in place; nothing
							// here recreates the activity, so text already on screen keeps its old
							// language until views load strings again.
							resources.updateConfiguration(config, dm);
							saveLanguageTag(getActivity(),language_tag_cn);
							break;
						case 1:
							config.locale = Locale.TRADITIONAL_CHINESE; // 繁体中文
							resources.updateConfiguration(config, dm);
							saveLanguageTag(getActivity(),language_tag_tw);
							break;
						case 2:
							config.locale = Locale.ENGLISH; // 英文
							resources.updateConfiguration(config, dm);
							saveLanguageTag(getActivity(),language_tag_en);
							break;
						}

					}
				}).show();
    
	}
	  
	/**
	 * Tags are stored as the strings "0", "1" and "2", the same order as the items in the language
	 * dialog.
	 */
	public static String language_tag_cn = "0";//0代表简体中文
	public static String language_tag_tw = "1";//1代表繁体中文
	public static String language_tag_en = "2";//2代表英文
	public static void saveLanguageTag(Context context, String language_tag) {
		//将sharedPreferences初始化，使用它来存储language_tag
		SharedPreferences preferences = context.getSharedPreferences("language_tag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("language", language_tag);
		// commit writes synchronously, so a readLanguageTag call made right afterwards sees the
		// new tag.
		editor.commit();
	}
	public static String readLanguageTag(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("language_tag", Context.MODE_PRIVATE);
		// Returns "" when no tag was ever saved or after clearLanguageTag, which separates "no
		// choice made" from the three stored tags.
		return preferences.getString("language", "");
	}
	public static void clearLanguageTag(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("language_tag", Context.MODE_PRIVATE);
		// clear removes every key in the "language_tag" file; the only key written in this class
		// is "language".
		preferences.edit().clear().commit();
	}

	
	public void checkVersion(){
		if(pd == null){
			// Shows an indeterminate dialog that the user can cancel with the back key.
			pd = ProgressDialog.show(getActivity(), "",
					getResources().getString(R.string.Please_wait_a_monent), true, true);
		}else{
			pd.show();
		}
		
		// The installed version code is turned into a string and passed to update_version_uri to
		// build the request URL.
		int appVerCode = AbAppUtil.getPackageCode(MainApplication.getInstance());
		String appVerCodestr = "" + appVerCode;

		VegoVedioProtocol protocol = new VegoVedioProtocol();
		String urlString = protocol.update_version_uri(appVerCodestr);
		Log.d("urlString", urlString);
		// Clearing here lets the guard in onSuccess accept the first reply to this new check.
		updateVersion = null;

		// 下载数据
		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<Version>(Version.class) {

			@Override
			public void onSuccess(int statusCode, Version json, String httpTag) {
				hideProgressView();
				// A reply that parses to null leaves updateVersion null, so no update dialog or
				// toast appears.
				if (json == null) {
					return;
				}
				// Only the first non-null response of a check is kept: updateVersion is cleared
				// when a check starts, and a later reply to the same check returns here.
				if (updateVersion != null) {
					return;
				}
				updateVersion = json;
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				if (updateVersion != null) {
					checkShowUpdate();
				}
			}

			@Override
			public void onError(ErrorInfo error) {
				// Errors and failures only close the progress dialog and show no message.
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
	 * Requires updateVersion to be non-null. Example: server versionCode 12 against installed 11
	 * shows the update dialog when url is non-empty, and ismust 1 passes true as the forced flag;
	 * a server code of 11 or lower shows the "already latest" toast; a newer code with an empty
	 * url shows nothing.
	 */
	public void checkShowUpdate(){
		int appVerCode = AbAppUtil.getPackageCode(getActivity());
		if (updateVersion.versionCode > appVerCode) {
			if (!AbStrUtil.isEmpty(updateVersion.url)) {
				UpdateUtil updateUtil = new UpdateUtil(getActivity(), updateVersion);
				updateUtil.showUpdateDialog(updateVersion.url, updateVersion.remark,
						(updateVersion.ismust != 0 ? true : false));
			}
		}else{
			Toast.makeText(getActivity(), "您已经是最新版本了", Toast.LENGTH_SHORT).show();
		}
	}

	

}
