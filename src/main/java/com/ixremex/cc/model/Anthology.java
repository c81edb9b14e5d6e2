/*
 * Holds one episode's id, name, number, source and play URL, read through Gson keys that differ
 * from the field names, plus a current-play flag that starts false. Callers reach the private
 * fields only through the getters and setters.
 */
package com.ixremex.cc.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 选集
 */
public class Anthology implements Serializable{
	
	/**
	 * A fixed value keeps Java-serialized episodes readable after compatible field changes.
	 */
	private static final long serialVersionUID = 697740264384314315L;
	public static final String TAG=Anthology.class.getName();
	
	/**
	 * JSON key "id" lands in anthologyVideoId, because no field is called id.
	 */
	@SerializedName("id")
	private String anthologyVideoId="";
	
	@SerializedName("name")
	private String name="";
	
	@SerializedName("anthology_video_num")
	private String videoNum="";
	
	@SerializedName("anthology_video_source")
	private String videoSource="";
	
	/**
	 * Filled from key "playUrl". It stays empty when the key is missing, because Gson builds the
	 * object through the default constructor, which runs this initializer.
	 */
	@SerializedName("playUrl")
	private String videoUrl="";
	
	
	/**当前选集播放状态*/
	public boolean isCurrentPlay=false;

	public String getAnthologyVideoId() {
		return anthologyVideoId;
	}

	public void setAnthologyVideoId(String anthologyVideoId) {
		this.anthologyVideoId = anthologyVideoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVideoNum() {
		return videoNum;
	}

	public void setVideoNum(String videoNum) {
		this.videoNum = videoNum;
	}

	public String getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(String videoSource) {
		this.videoSource = videoSource;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public boolean isCurrentPlay() {
		return isCurrentPlay;
	}

	public void setCurrentPlay(boolean isCurrentPlay) {
		this.isCurrentPlay = isCurrentPlay;
	}
	
}
