/*
 * Shows the user agreement screen in the base activity's title-bar layout, with the title taken
 * from the user_protocol string, and tapping the logo closes it.
 */
package com.ixremex.cc.activitis;

import android.os.Bundle;
import android.view.View;

import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;

public class UserProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_userprotocol);
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mAbTitleBar.setTitleText(R.string.user_protocol);
	}
}
