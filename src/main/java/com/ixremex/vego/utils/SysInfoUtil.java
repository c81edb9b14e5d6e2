package com.ixremex.vego.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 系统信息获取的工具类
 *
 */
public class SysInfoUtil {
	// 显示装置
	private DisplayMetrics mMetrics;

	// 构造方法
	public SysInfoUtil(Context context) {
		// Metrics are read once here, so later getters return the size at construction and do not
		// follow rotation.
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mMetrics = new DisplayMetrics();
		display.getMetrics(mMetrics);
	}

	/**
	 * dip pixel
	 * 
	 * @param dip
	 *            the dip length
	 * @param density
	 *            the density of the screen
	 * @return 返回像素
	 */
	public static int dip2pix(float dip, float density) {
		// Rounds to the nearest pixel. For example, 10 dip at density 1.5 gives 15, and 1 dip at
		// 1.75 gives 2.
		return Math.round(dip * density);
	}

	/**
	 * pixel dip
	 * 
	 * @param pix
	 *            像素
	 * @param density
	 *            the density of the screen
	 * @return dip
	 */
	public static float pix2dip(int pix, float density) {
		// Float division. 15 px at density 1.5 gives 10.0, and a density of 0 gives Infinity or
		// NaN rather than an exception.
		return pix / density;
	}

	/**
	 * 获取显示器宽度的像素
	 * 
	 * @return 像素数
	 */
	public int getWidth() {
		return mMetrics.widthPixels;
	}

	/***
	 * 获取显示器高度的像素
	 * 
	 * @return 像素数
	 */
	public int getHeight() {
		return mMetrics.heightPixels;
	}

	/**
	 * 获取显示器逻辑密度
	 * 
	 * @return 逻辑密度
	 */
	public float getDensity() {
		return mMetrics.density;
	}
}
