// Stand-in for ShareSDK's Platform: a named share target whose share() keeps what it was asked to share and
// reports completion to its listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;

	/** The params of the last share any platform was asked for. */
	public static ShareParams lastShared;

	private final String name;
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Nothing is sent anywhere; the params are kept in lastShared and the share is reported as complete. */
	public void share(ShareParams params) {
		lastShared = params;
		if (listener != null) {
			// onComplete runs inside share() itself, whereas ShareSDK reports only after the share
			// has run.
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {

		private final HashMap<String, Object> params;

		public ShareParams(HashMap<String, Object> params) {
			this.params = params;
		}

		public HashMap<String, Object> toMap() {
			return params;
		}
	}

}
