// Stand-in for AndBase's AbOnScrollListener: scrolled to a position.
package com.ab.view.listener;

public interface AbOnScrollListener {
	void onScroll(int position);
}
