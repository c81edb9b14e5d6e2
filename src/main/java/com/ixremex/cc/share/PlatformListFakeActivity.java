package com.ixremex.cc.share;

import android.view.View;

import java.util.List;

/**
 * Holder of the share-button callback type used with OnekeyShare.
 */
public class PlatformListFakeActivity {

	/**
	 * Called when a platform is chosen, before sharing; checkPlatforms holds the chosen platform
	 * names.
	 */
	public interface OnShareButtonClickListener {
		/**
		 * v is null when called from OnekeyShare.
		 */
		void onClick(View v, List<Object> checkPlatforms);
	}
}
