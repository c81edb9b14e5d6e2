// Stand-in for GiraffePlayer's GiraffePlayer: records the title and path it is asked to play; decodes nothing.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.res.Configuration;

public class GiraffePlayer {

	private String playingUrl;
	private String title;
	private long playStart;

	public GiraffePlayer(Activity activity) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void play(String url) {
		playingUrl = url;
		playStart = System.currentTimeMillis();
	}

	public String getPlayingUrl() {
		return playingUrl;
	}

	/** Nothing decodes, so the position is the time since play() (ms), 0 before it. */
	public int getCurrentPoint() {
		return playingUrl == null ? 0 : (int) (System.currentTimeMillis() - playStart);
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
