package com.ixremex.cc.utils;

/**
 * Play log record; fields start empty rather than null, class defaults to "302" and entrance to
 * "1".
 */
public class PlayLogRequest 
{
    public String startTime="";//开始播放时间
    public String endTime="";//结束播放时间
    public String classID="302";///分类ID
    public String WIKIID="";///专辑ID
    public String WIKIName="";//专辑名称
    public String entranceID="1";//入口
    public String total="";
    public String installments="";
    public String playTime="";//播放开始时间
    public String videoID="";//播放id
    public String videoName="";//播放video名字
    public String url="";//当前的播放地址
    
}
