/*
 * Declares a single no-argument callback, onBackgroudStop, for implementers.
 */
package com.ixremex.cc.digg.view;

public interface BackgroudViewListener {
	public void onBackgroudStop();
}
