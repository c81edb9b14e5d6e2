/*
 * Holds one play entry for the "PlayRecord" table. Some fields carry @Column, while play_time,
 * total_time, url and the two flags are not mapped to any column.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "PlayRecord")
public class PlayRecord {
	
	@Column(name = "img_url")
    @SerializedName("img_url")
    public String img_url="";
    
    /**视频名字*/
	@Column(name = "name")
	@SerializedName("name")
    public String name="";

	public boolean isEditStatus=false;
	
	public boolean isSelected=false;
	
	@Column(name = "aid")
	@SerializedName("aid")
	public String aid = "";

	/**视频数字id*/
	@Column(name = "videoId")
	@SerializedName("id")
	public String videoId="";
	
	/**详细介绍*/
	@Column(name = "description")
	@SerializedName("description")
	public String explain="";
	
	/**播放时间*/
	@SerializedName("play_time")
	public String play_time="";
	
	@SerializedName("total_time")
	public String total_time="";
	
	/**
	 * JSON "play_counts_str" fills playNum, which is stored in the "playNum" column.
	 */
	@Column(name = "playNum")
	@SerializedName("play_counts_str")
	public String playNum = "";
	
	@SerializedName("url")
	public String url="";
	
}
