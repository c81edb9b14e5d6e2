// Stand-in for GiraffePlayer's LiveGiraffePlayer: the same recording stand-in, for live streams.
package tcking.github.com.giraffeplayer;

import android.app.Activity;

public class LiveGiraffePlayer extends GiraffePlayer {

	public LiveGiraffePlayer(Activity activity) {
		super(activity);
	}

	public void setFullScreenOnly(boolean fullScreenOnly) {
	}

}
