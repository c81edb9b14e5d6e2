package com.ixremex.cc.utils;

/**
 * 搜索统计
 * 
 * 
 * @Title: SearchLogRequest.java
 */
public class SearchLogRequest {

	/**
	 * Search log record; all fields start null until set.
	 */
	public String keyword;//搜索词
	public String result;//搜索结果
	public String time;//搜索时间
	
	
	
	
}
