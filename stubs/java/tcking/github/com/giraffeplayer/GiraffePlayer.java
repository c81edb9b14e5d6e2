// Stand-in for GiraffePlayer's GiraffePlayer: records the title and path it is asked to play; decodes nothing.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.res.Configuration;

public class GiraffePlayer {

	private String playingUrl;

	public GiraffePlayer(Activity activity) {
	}

	public void setTitle(String title) {
	}

	public void play(String url) {
		playingUrl = url;
	}

	public String getPlayingUrl() {
		return playingUrl;
	}

	/** Nothing plays, so the position stays 0 (ms). */
	public int getCurrentPoint() {
		return 0;
	}

	public int getDuration() {
		return 0;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

}
