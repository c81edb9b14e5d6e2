package com.ixremex.cc.utils;

/**
 * Error log record; every field but code starts as an empty string or a set default, never null.
 */
public class ErrorLogRequest {

	public int code=0;//错误代码
	public String time="";//播放时间发生错误的时间
	public String classID="302";///分类ID
	public String WIKIID="";///专辑ID
	public String WIKIName="";//专辑名称
	public String entranceID="1";//入口
	public String total="";
	public String installments="";
	public String playTime="";//发生时间发生的时间
	public String videoID="";//播放id
	public String videoName="";//播放video名字
	public String url="";//当前的播放地址
}
