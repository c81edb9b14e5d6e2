/*
 * Shows the user's profile screen, with a back button, a head image that offers a new photo from
 * the gallery or the camera, a username row that opens a ChangeUserNameWindow, and an exit-login
 * row. Picking a photo starts another app for a result. The gallery uses request code 100 on
 * KitKat and later and 1 before it, and the camera uses 2 and writes its picture to a fixed file
 * on external storage. Exit-login logs out through LoginActivity, opens the login screen and
 * finishes this activity.
 */
package com.ixremex.cc.activitis;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.popup.ChangeSexWindow;
import com.ixremex.cc.popup.ChangeUserNameWindow;

import java.io.File;

public class UserInfoActivity extends BaseActivity{

	TextView txt_title;
	ImageView imgId_head,titlebar_back_btn;//返回按钮
	RelativeLayout layId_exit_login;
	LinearLayout lay_username;
	ChangeSexWindow changeSexWindow;
	ChangeUserNameWindow changeUserNameWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("个人信息");
		titlebar_back_btn =  (ImageView) findViewById(R.id.titlebar_back_btn);
		// The shared title bar's edit button has no use on this screen, so it is hidden.
		findViewById(R.id.titlebar_edit_btn).setVisibility(View.GONE);
		titlebar_back_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		imgId_head = (ImageView) findViewById(R.id.imgId_head);
		layId_exit_login = (RelativeLayout) findViewById(R.id.layId_exit_login);
		lay_username = (LinearLayout) findViewById(R.id.lay_username);
		
		imgId_head.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectPhoto();
			}});
		layId_exit_login.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				LoginActivity.logout();
				Toast.makeText(UserInfoActivity.this, R.string.log_out, Toast.LENGTH_SHORT).show();
				Intent intent_layId_userInfo = new Intent();
				intent_layId_userInfo.setClass(UserInfoActivity.this, LoginActivity.class);
				startActivity(intent_layId_userInfo);
				// Finishing keeps Back from the login screen away from this logged-out profile.
				finish();
			}
		});
		
		lay_username.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A new window is built on each tap.
				changeUserNameWindow = new ChangeUserNameWindow(UserInfoActivity.this);
				changeUserNameWindow.show();
			}});
	}

	private void selectPhoto()
	{
		new AlertDialog.Builder(this)
		.setTitle("选择头像")
		.setNegativeButton("相册", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Both branches send the same pick intent; only the request code differs, so a
				// result handler can tell the two cases apart.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)// 4.4及以上使用不同的请求码
				{
					startActivityForResult(intent, 100);
				}
				else
				{
					startActivityForResult(intent, 1);
				}
			}
		}).setPositiveButton("拍照", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera app writes the full-size photo to
				// vv/camera_temp.jpg under external storage, the same file each time, rather than
				// returning a thumbnail.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/vv/" + "camera_temp.jpg")));
				startActivityForResult(intent, 2);
			}
		}).show();
	}
}
