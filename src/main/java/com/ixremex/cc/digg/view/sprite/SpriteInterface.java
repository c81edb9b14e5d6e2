/*
 * Contract for the sprite views: set them up with prepare, then play appearance, hits and
 * destruction, and answer point or rectangle hit tests.
 */
package com.ixremex.cc.digg.view.sprite;

public interface SpriteInterface {
	
	public void prepare(int screen_w, int screen_h)throws SpriteLoadedExcetion;
	
	public boolean checkIsHitArea(int x, int y);
	public boolean checkIsHitArea(int x1, int y1, int x2, int y2);
	/** 出场动画 */
	public void playAppear();
	/** 受击动画 */
	public void playHit(float power, int direction, float lifeRemain);
	
	public void playDestroy();
}
