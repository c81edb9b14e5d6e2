/*
 * Builds resized image URLs by adding a width/height suffix to a base URL, choosing a suffix with
 * "75q" for larger images and one without it for small ones. used2G halves both sizes before any
 * rule applies, and getSmallHeadUrl uses a fixed 40×44 dp size.
 */
package com.ixremex.vego.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ab.util.AbViewUtil;

public class ImageUrlUtil {

	/**
	 * Global switch read on each call; when true, both dimensions are halved with integer
	 * division.
	 */
	public static boolean used2G = false;

	public static String formatUrl(String imgUrl,int width,int height) {
		if (used2G){
			width/=2;
			height/=2;
		}
		String format = null;
		// The clamp is checked after halving; the width is capped at 640 and height is dropped
		// from the suffix.
		if (width>640){
			width = 640;
			format = "%1$s@%2$dw_75q_1e_1c.jpg";
			imgUrl = String.format(format, imgUrl, width);
		}
		else if (width*height < 20000){
			// A height of 0 leaves height out of the suffix.
			if (height == 0) {
				format = "%1$s@%2$dw_1e_1c.jpg";
				imgUrl = String.format(format, imgUrl, width);
			}
			else {
				format = "%1$s@%2$dw_%3$dh_1e_1c.jpg";
				imgUrl = String.format(format, imgUrl, width, height);
			}
		}
		else {
			if (height == 0) {
				format = "%1$s@%2$dw_75q_1e_1c.jpg";
				imgUrl = String.format(format, imgUrl, width);
			}
			else {
				format = "%1$s@%2$dw_%3$dh_75q_1e_1c.jpg";
				imgUrl = String.format(format, imgUrl, width, height);
			}
		}
		
		Log.d("ImageUrlUtil", imgUrl);
		return imgUrl;
	}
	
	/**
	 * Same thresholds as formatUrl, but the height is always written, even when it is 0.
	 */
	public static String formatUrlWithNoScale(String imgUrl,int width,int height) {
		if (used2G){
			width/=2;
			height/=2;
		}
		String format = null;
		if (width>640){
			width = 640;
			format = "%1$s@%2$dw_75q_1e_1c.jpg";
			imgUrl = String.format(format, imgUrl, width);
		}
		else if (width*height < 20000){
			format = "%1$s@%2$dw_%3$dh_1e_1c.jpg";
			imgUrl = String.format(format, imgUrl, width, height);
		}
		else {
			format = "%1$s@%2$dw_%3$dh_75q_1e_1c.jpg";
			imgUrl = String.format(format, imgUrl, width, height);
		}
		
		Log.d("ImageUrlUtil", imgUrl);
		return imgUrl;
	}
	
	/**
	 * An empty or null URL returns ""; the pixel size follows the screen density, for example
	 * 80×88 at a factor of 2.
	 */
	public static String getSmallHeadUrl(Context context,String headUrl) {
		String format = "%1$s@%2$dw_%3$dh_1e_1c.jpg";
		String head = "";
		if (TextUtils.isEmpty(headUrl))
			return head;
		
		int width = AbViewUtil.dip2px(context, 40);
		int height =  AbViewUtil.dip2px(context, 44);
		head = String.format(format, headUrl, width,height);
		return head;
	}

}
