package com.ixremex.cc.utils;

/**
 * Browse log record; all fields are strings, and class and entrance default to "1".
 */
public class BrowserLogRequest {
	
	public String classID="1";///分类ID
	public String WIKIID;///专辑ID
	public String WIKIName;//专辑名称
	public String entranceID="1";//入口
	public String startTime;//开始播放时间
	public String endTime;//结束播放时间
	public String type;////浏览类型
	
}
