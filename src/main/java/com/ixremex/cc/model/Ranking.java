/*
 * Holds one ranking entry. Only id is a table column, and the rest come from Gson keys and start
 * empty, except vid, an int that stays 0 when "video_id" is absent.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "Ranking")
public class Ranking {

	@Column(name = "id")
	@Id
	public int id;

	@SerializedName("video_id")
	public int vid;

	/** 图片地址 */
	@SerializedName("image_url")
	public String imageUrl = "";

	public String title = "";

	/** 播放量 */
	@SerializedName("play_counts_str")
	public String playNum = "";

	/** 评论数 */
	@SerializedName("comment_count_str")
	public String commentNum = "";

	/** 排名 */
	@SerializedName("ranking_num")
	public String rankingNum = "";

	/** 介绍 */
	public String explain = "";

	/** 跳转url */
	public String url = "";

}
