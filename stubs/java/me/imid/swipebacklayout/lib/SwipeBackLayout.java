// Stand-in for SwipeBackLayout's SwipeBackLayout: a frame around the activity's content that can finish it.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

	private Activity activity;
	private boolean enableGesture = true;

	public SwipeBackLayout(Context context) {
		super(context);
	}

	public void setEnableGesture(boolean enable) {
		enableGesture = enable;
	}

	/** Moves the window's content into this layout. */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	public void scrollToFinishActivity() {
		if (activity != null) {
			activity.finish();
		}
	}

}
