/*
 * Checked exception declared by both prepare methods of the sprite interfaces; it adds no fields.
 */
package com.ixremex.cc.digg.view.sprite;

public class SpriteLoadedExcetion extends Exception {
	private static final long serialVersionUID = 1L;

}
