/*
 * Combines a registration screen with static helpers that keep the current user in
 * SharedPreferences. onCreate wires the login button to regiserUser, which sends the phone and
 * password fields to a registration URI built by ChinaTownProtocol. The user's icon, id and name
 * are kept in the "UserInfo" preferences file; saveUserInfo and getUserInfo also copy the id into
 * the static UserProtocol.uid, which holds state shared with other code. A separate "login_tag"
 * file holds a "1" flag. login posts the name and password to the server's login endpoint.
 */
package com.ixremex.cc.activitis;

import com.ixremex.cc.Config;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.login.UserInfo;
import com.ixremex.cc.protocol.ChinaTownProtocol;
import com.ixremex.cc.protocol.UserProtocol;
import com.ixremex.vego.model.ErrorInfo;

public class RegisterActivity extends BaseActivity {
	
	TextView btn_register,btn_login;
	EditText editId_phone,editId_password ;
	ProgressDialog pd ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		// The views must be looked up before the listener is attached, or btn_login would still be
		// null here.
		initViews();
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				regiserUser(editId_phone.getText().toString(), editId_password.getText().toString());
			}
		});
	}
	
	
	private void initViews(){
		btn_login = (TextView) findViewById(R.id.btn_login);
		editId_phone =(EditText) findViewById(R.id.editId_phone);
		editId_password = (EditText) findViewById(R.id.editId_password);
	}
	
	
	/**
	 * The three fields and UserProtocol.uid are written together; commit writes the preferences to
	 * storage synchronously before returning.
	 */
	public static void saveUserInfo(UserInfo mUserInfo) {
		SharedPreferences mySharedPreferences = MainApplication.getInstance().getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mySharedPreferences.edit();
		mEditor.putString("userIcon", mUserInfo.userIcon);
		mEditor.putString("userId", mUserInfo.userId);
		mEditor.putString("userName", mUserInfo.userName);
		UserProtocol.uid= mUserInfo.userId;
		mEditor.commit();
	}

	/**
	 * Keys that were never saved, or were blanked by logout, come back as empty strings. Calling
	 * this also resets UserProtocol.uid to the stored id, so it can restore the static id from
	 * storage.
	 */
	public static UserInfo getUserInfo() {
		SharedPreferences mySharedPreferences = MainApplication.getInstance().getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		UserInfo mUserInfo = new UserInfo();
		mUserInfo.userIcon = mySharedPreferences.getString("userIcon", "");
		mUserInfo.userId = mySharedPreferences.getString("userId", "");
		mUserInfo.userName = mySharedPreferences.getString("userName", "");
		UserProtocol.uid =mySharedPreferences.getString("userId", "");
		return mUserInfo;
	}
	
	/**
	 * Keys are overwritten with empty strings rather than removed, so a later getUserInfo returns
	 * a UserInfo with three empty fields. UserProtocol.uid and the login tag are left as they are.
	 */
	public static void logout() {
		SharedPreferences mySharedPreferences = MainApplication.getInstance().getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mySharedPreferences.edit();
		mEditor.putString("userIcon", "");
		mEditor.putString("userId", "");
		mEditor.putString("userName", "");
		mEditor.commit();
	}

	public static void saveLoginTag(Context mContext) {
		SharedPreferences mySharedPreferences = mContext.getSharedPreferences("login_tag", Activity.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mySharedPreferences.edit();
		mEditor.putString("login", "1");
		mEditor.commit();
	}

	/**
	 * Returns "1" after saveLoginTag, and an empty string if the tag was never saved or was
	 * removed by clearLoginTag.
	 */
	public static String readLoginTag(Context mContext) {
		SharedPreferences mySharedPreferences = mContext.getSharedPreferences("login_tag", Activity.MODE_PRIVATE);
		String isLoginTag = mySharedPreferences.getString("login", "");
		return isLoginTag;
	}

	/**
	 * clear drops every key in the "login_tag" file, not only "login".
	 */
	public static void clearLoginTag(Context mContext) {
		SharedPreferences mySharedPreferences = mContext.getSharedPreferences("login_tag", Activity.MODE_PRIVATE);
		mySharedPreferences.edit().clear().commit();
	}
	
	
	/**
	 * The credentials go into the URL built by registerUri and are sent as a GET. The error and
	 * failure callbacks hide the progress view.
	 */
	private void regiserUser(String uName,String password){
		ChinaTownProtocol protocol = new ChinaTownProtocol();
		String urlString = protocol.registerUri(uName, password);
		AbHttpUtil mAbHttpUtil =AbHttpUtil.getInstance(MainApplication.getInstance()) ;
		mAbHttpUtil.get(urlString, new  JsonObjectHttpResponseListener<UserInfo>(
				UserInfo.class) {
			
			@Override
			public void onSuccess(int statusCode,
					UserInfo userInfo,
					String httpTag) {
				
			}
			
			@Override
			public void onError(ErrorInfo error) {
				hideProgressView();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				hideProgressView();
			}
			
		}, "");
	}
	
	
	/**
	 * Unlike registration, the credentials are sent as "name" and "password" request parameters in
	 * a POST, not in the URL.
	 */
	public void login( String uName,String password) {
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(MainApplication
				.getInstance());
		AbRequestParams abParams = new AbRequestParams();
		String  urlString = Config.CC_SERVER_URI + "api/user/login.json";
		abParams.put("name", uName);
		abParams.put("password", password);
		mAbHttpUtil.post(urlString, abParams,

		new JsonObjectHttpResponseListener<UserInfo>(UserInfo.class) {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
			
			}

			@Override
			public void onSuccess(int statusCode, UserInfo userInfo, String httpTag) {
				
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				
			}

			@Override
			public void onError(ErrorInfo error) {

			}

		}, true);

	}

}
