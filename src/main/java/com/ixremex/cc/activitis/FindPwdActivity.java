/*
 * Shows the find-password layout inside the base activity's title-bar frame. The title text comes
 * from a string resource, and tapping the logo closes the screen.
 */
package com.ixremex.cc.activitis;

import android.os.Bundle;
import android.view.View;

import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;

public class FindPwdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_findpwd);
		
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mAbTitleBar.setTitleText(R.string.find_Password);
	}

}
