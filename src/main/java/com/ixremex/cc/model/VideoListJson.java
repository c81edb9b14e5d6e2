/*
 * Reads "lists" into grouped VideoListItem entries and "listFocus" into a flat list of Video
 * entries.
 */
package com.ixremex.cc.model;

import com.ixremex.vego.model.SuperJson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoListJson extends SuperJson {

	// videos
	@SerializedName("lists")
	public List<VideoListItem> vedioList;

	// top videos
	@SerializedName("listFocus")
	public List<Video> bannerVedioList;

}
