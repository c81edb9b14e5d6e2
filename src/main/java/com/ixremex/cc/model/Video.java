/*
 * Holds one video entry for the "Video" table and for Gson, with getters and setters over most
 * fields. The type field takes one of six values given by the type_ constants. Several JSON keys
 * differ from both the field name and the column name, so a rename must keep both annotations in
 * step.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 视频对应的实体类文件
 */
@Table(name = "Video")
public class Video implements Serializable {

	private static final long serialVersionUID = 6977402643848374753L;

	/**
	 * Int primary key of the table, separate from the id and vid fields below.
	 */
	@Column(name = "_id")
	@Id
	public int _id;

	@Column(name = "tagname")
	public String tagName="";
	
	@Column(name = "id")
	public String id;

	/**
	 * Primitive long, so it stays 0 until set.
	 */
	@Column(name = "vid")
	public long vid;

	@Column(name = "imageResUrl")
	public int imageResUrl;

	/**
	 * JSON "name" fills title, which is stored in the "name" column.
	 */
	@Column(name = "name")
	@SerializedName("name")
	public String title="";

	@Column(name = "description")
	@SerializedName("description")
	public String explain="";
	
	@Column(name = "describtion")
	@SerializedName("describtion")
	public String describtion="";

	@Column(name = "imageUrl")
	@SerializedName("imageUrl")
	public String imageUrl="";

	@SerializedName("video_id")
	public String videoId="";
	
	@Column(name = "albumId")
	@SerializedName("albumId")
	public String albumId="";
	
	@Column(name = "topicId")
	@SerializedName("topic_id")
	public String topicId="";
	
	@Column(name = "activityId")
	@SerializedName("activity_id")
	public String activityId="";

	/**
	 * JSON "playTimes" fills playNums, which is stored in the "playNums" column.
	 */
	@Column(name = "playNums")
	@SerializedName("playTimes")
	public String playNums="";

	/**
	 * Holds one of the type_ constants below. Its default of 0 equals type_album, so an entry
	 * without "show_type" reads as type_album.
	 */
	@Column(name = "show_type")
	@SerializedName("show_type")
	public int type=0;

	@Column(name = "videoUrl")
	@SerializedName("videoUrl")
	public String videoUrl="";
	
	@Column(name = "channel_name")
	private String channelName;
	
	@Column(name = "channelId")
	public String channelId;
	
	@Column(name = "redirectId")
	@SerializedName("redirectId")
	public String redirectId="";
	
	/**
	 * Values for type: 0 album, 1 activity, 2 topic, 3 live, 4 video, 5 ad.
	 */
	public static final int type_album = 0;
	public static final int type_activity = 1;
	public static final int type_topic = 2;
	public static final int type_live = 3;
	public static final int type_video = 4;
	public static final int type_ad = 5;

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getPlayNums() {
		return playNums;
	}

	public void setPlayNums(String playNums) {
		this.playNums = playNums;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getVid() {
		return vid;
	}

	public void setVid(long vid) {
		this.vid = vid;
	}

	public int getImageResUrl() {
		return imageResUrl;
	}

	public void setImageResUrl(int imageResUrl) {
		this.imageResUrl = imageResUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

}
