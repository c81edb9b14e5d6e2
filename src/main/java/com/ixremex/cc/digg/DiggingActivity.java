package com.ixremex.cc.digg;

import android.app.Activity;

/**
 * The digging game screen.
 */
public class DiggingActivity extends Activity {

	public static int status;

	public void turnUpDrumBeat() {
	}

	public void setDiggingEnd() {
	}

	public void stopDrum(int drum) {
	}

	public void start_well_count_down() {
	}
}
