/*
 * Shows the user menu with a favourites entry and a logout button. Tapping favourites opens
 * MyFavoriteStoreListActivity when LoginActivity reports a user id, and otherwise opens the login
 * screen. Logout clears the login through LoginActivity, opens the login screen and closes this
 * one. restart brings MainActivity back to the top of the task.
 */
package com.ixremex.cc.activitis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.MainActivity;
import com.ixremex.cc.R;

public class UserActivity extends BaseActivity
{
	RelativeLayout layId_feedBack,layId_myFavorite;
	TextView btn_loginout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);

		findView();
	}

	public void findView()
	{
		// The favourites field and handler sit on the layout id layId_userProtocol.
		layId_feedBack = (RelativeLayout) findViewById(R.id.layId_feedBack);
		btn_loginout = (TextView) findViewById(R.id.btn_loginout);
		layId_myFavorite = (RelativeLayout) findViewById(R.id.layId_userProtocol);

		layId_myFavorite.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String userId = LoginActivity.getUserInfo().userId;
				// An empty user id is taken to mean no one is logged in.
				if (TextUtils.isEmpty(userId))
				{
					Intent intent_layId_userInfo = new Intent();
					intent_layId_userInfo.setClass(UserActivity.this, LoginActivity.class);
					startActivity(intent_layId_userInfo);
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(UserActivity.this, MyFavoriteStoreListActivity.class);
					startActivity(intent);
				}
			}
		});
		btn_loginout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				LoginActivity.logout();
				Intent intent_layId_userInfo = new Intent();
				intent_layId_userInfo.setClass(UserActivity.this, LoginActivity.class);
				startActivity(intent_layId_userInfo);
				Toast.makeText(UserActivity.this, R.string.log_out, Toast.LENGTH_SHORT).show();
				// Finishing means Back from the login screen does not return to this menu.
				finish();
			}
		});
	}

	public void restart()
	{
		 Intent intent = new Intent(this, MainActivity.class);
		 // CLEAR_TOP removes the activities stacked above an existing MainActivity before it is
		 // shown.
		 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 startActivity(intent);
	}
}
