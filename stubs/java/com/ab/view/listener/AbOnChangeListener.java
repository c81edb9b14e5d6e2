// Stand-in for AndBase's AbOnChangeListener: the selected position changed.
package com.ab.view.listener;

public interface AbOnChangeListener {
	void onChange(int position);
}
