/*
 * Wraps a video detail response: "showtype" as an int, "videoPo" as a Video and "albumBase" as an
 * Albumbase.
 */
package com.ixremex.cc.model;

import com.ixremex.vego.model.SuperJson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 视频详情
 */
public class VideoDetailJson extends SuperJson implements Serializable{
	
	/**
	 * A fixed value keeps Java-serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 6977432643848371234L;
	public static final String TAG=VideoDetailJson.class.getName();
	
	@SerializedName("showtype")
	public int showtype;
	
	///视频详细信息
	@SerializedName("videoPo")
	public Video video;
	
	//专辑
	@SerializedName("albumBase")
	public Albumbase albumbase;
	
}
