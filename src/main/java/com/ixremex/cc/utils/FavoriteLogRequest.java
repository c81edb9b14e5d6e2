package com.ixremex.cc.utils;

/**
 * 收藏统计
 * 
 * 
 * @Title: FavoriteLogRequest.java
 */
public class FavoriteLogRequest {

	/**
	 * Favorite log record; all fields start null until set.
	 */
	public String WiKiID;// 影片
	public String WiKiName;// 影片 名
	public String time;// 收藏时间
}
