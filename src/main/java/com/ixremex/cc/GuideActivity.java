package com.ixremex.cc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * First-run guide: one screen whose button clears the first-start flag and opens the main tabs.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_guide_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared before leaving, so getIsFirstStart returns false from now on.
				Config.setIsFirstStart(false);
				startActivity(new Intent(GuideActivity.this, MainTabActivity.class));
				// finish() keeps Back on the main tabs from returning to the guide.
				finish();
			}
		});
	}
}
