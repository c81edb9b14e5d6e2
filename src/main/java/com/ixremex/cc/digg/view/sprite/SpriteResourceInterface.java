/*
 * Contract for a source of sprite images: prepare may fail with SpriteLoadedExcetion, and
 * loadImage returns a bitmap for a float factor.
 */
package com.ixremex.cc.digg.view.sprite;

import android.graphics.Bitmap;

/**
 * 精灵图片资源的接口
 */
public interface SpriteResourceInterface {

	public void prepare()throws SpriteLoadedExcetion;
	
	public Bitmap loadImage(float factor);
	
}
