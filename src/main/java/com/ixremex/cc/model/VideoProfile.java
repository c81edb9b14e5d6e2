/*
 * Holds a video's detail record in two roles at once: Gson fills it from a detail JSON response
 * through its keys, and the ORM annotations store the @Column fields in the VideoProfile table.
 * Only the scalar fields carry @Column, while the actor, anthology and comment lists come from
 * JSON alone. Gson builds the object through the implicit no-argument constructor, so the
 * empty-string defaults remain when a key is absent.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 视频详情页面
 * 
 */
@Table(name = "VideoProfile")
public class VideoProfile implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 6977432643845551234L;

	public static final String TAG = VideoProfileJson.class.getName();

	@Column(name = "vid")
	public long vid;
	/**
	 * Local primary key of the table, separate from vid.
	 */
	@Column(name = "id")
	@Id
	private int id;
	/** 如果请求json数据字符串 */
	@Column(name = "rawdata")
	private String rawdata;
	/**
	 * Returns null until setRawdata assigns a value.
	 */
	public String getRawdata() {
		return rawdata;
	}

	public void setRawdata(String rawdata) {
		this.rawdata = rawdata;
	}

	/**
	 * The profile text arrives under the JSON key content, while VideoProfileJson reads its
	 * counterpart from explain.
	 */
	@SerializedName("content")
	public String videoProfile;

	/** 列表型视频地址 */
	@Column(name = "video_url")
	@SerializedName("video_url")
	public String videoUrl;
	/** 播放链接信息 */
	@Column(name = "playUrl")
	public String playUrl = "";
	
	/** 专辑封面*/
	@Column(name = "album_image_url")
	@SerializedName("album_image_url")
	public String albumImageUrl = "";
	
	/** 视频下载地址 */
	@Column(name = "downloadUrl")
	public String downloadUrl = "";
	/** 价格 */
	@Column(name = "price")
	public String price = "";
	/** 频道名称 */
	@Column(name = "channel_name")
	public String channelName = "";

	@SerializedName("actors")
	public List<Actor> actors;

	@SerializedName("type_name")
	public String video_type;

	@SerializedName("release_location")
	public String release_location;

	public String release_time;

	public String score;

	public String video_name;

	@SerializedName("video_anthology")
	public List<Anthology> videoAnthologyList;

	@SerializedName("video_comments")
	public List<Comment> commentList;
}
