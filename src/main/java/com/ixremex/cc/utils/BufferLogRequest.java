package com.ixremex.cc.utils;

/**
 * Buffer log record; every field is a string, so times and counts must be turned into text before
 * being set.
 */
public class BufferLogRequest 
{
	public String WIKIID;///专辑ID
	public String WIKIName;//专辑名称
	public String entranceID="1";//入口
	public String startTime;//开始播放时间
	public String endTime;//结束播放时间
	public String videoType;//缓冲类型
	public String bufferTotalTime;//总缓冲时间
	public String videoTotalTime;//视频总时间
	public String bufferList;//每次缓冲的具体时刻
	public String bufferTotalTimes;//总缓冲次数
}
