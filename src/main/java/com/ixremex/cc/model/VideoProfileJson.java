/*
 * Maps a video detail JSON response onto public fields with Gson, on top of whatever SuperJson
 * carries. It holds the profile text, type, release data, score, episode list and comments. Unlike
 * VideoProfile, it reads the profile text from the explain key and has no database mapping.
 */
package com.ixremex.cc.model;

import com.ixremex.vego.model.SuperJson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 视频详情页面
 * 
 */
public class VideoProfileJson extends SuperJson implements Serializable {

	private static final long serialVersionUID = 6977432643848371234L;

	public static final String TAG = VideoProfileJson.class.getName();

	@SerializedName("explain")
	public String videoProfile;

	@SerializedName("video_url")
	public String videoUrl;

	@SerializedName("type_name")
	public String video_type;

	public String release_location;

	public String release_time;

	public String score;

	public String video_name;

	@SerializedName("video_anthology")
	public List<Anthology> videoAnthologyList;

	@SerializedName("video_comments")
	public List<Comment> commentList;
}
