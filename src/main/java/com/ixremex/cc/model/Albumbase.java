/*
 * Pairs one album with its episode list, read from the keys "album" and "videoPo".
 */
package com.ixremex.cc.model;

import com.ixremex.vego.model.SuperJson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

	public class Albumbase extends SuperJson implements Serializable
	{
		/**
		 * A fixed value keeps Java-serialized instances readable after compatible field changes.
		 */
		private static final long serialVersionUID = 6977432643848371234L;
		public static final String TAG=Albumbase.class.getName();
		
		//专辑
		@SerializedName("album")
		public Album album;
		
		//视频列表
		@SerializedName("videoPo")
		public List<Anthology> videoList;
	}
