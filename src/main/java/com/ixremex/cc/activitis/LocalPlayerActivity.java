package com.ixremex.cc.activitis;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ixremex.cc.R;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * Full-screen player for a local file. Extras: "Local_SD_Path_key" (path) and
 * "Local_SD_Path_title".
 */
public class LocalPlayerActivity extends Activity {

	private static final String Local_SD_Path_key = "Local_SD_Path_key";
	private static final String Local_SD_Path_title = "Local_SD_Path_title";

	GiraffePlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fragment_video_player);

		String path = getIntent().getStringExtra(Local_SD_Path_key);
		String title = getIntent().getStringExtra(Local_SD_Path_title);
		player = new GiraffePlayer(this);
		// Without a title extra, the concatenation shows the text "null".
		player.setTitle("" + title);
		// Without a path, the player is created but nothing plays.
		if (path != null)
			player.play(path);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passed on so the player pauses and resumes together with the activity.
		if (player != null) player.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (player != null) player.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) player.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Called only when the activity handles configuration changes itself instead of being
		// recreated.
		if (player != null) player.onConfigurationChanged(newConfig);
	}
}
