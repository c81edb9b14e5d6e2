// Stand-in for AndBase's AbOnTouchListener: a touch event was seen.
package com.ab.view.listener;

import android.view.MotionEvent;

public interface AbOnTouchListener {
	void onTouch(MotionEvent event);
}
