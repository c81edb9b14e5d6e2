package com.ixremex.cc.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 专辑. Same data as Video, with the album name in name. Only name is read from the JSON key
 * "name"; title is read from "title", so Gson sees each key once.
 */
public class Album implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;

	/**
	 * Defaults stay when the reply lacks a key, as Gson keeps field initialisers here.
	 */
	public String name = "";

	public String title = "";

	/**
	 * The "description" key fills explain.
	 */
	@SerializedName("description")
	public String explain = "";

	public String imageUrl = "";

	public String videoUrl = "";

	public String albumId = "";

	/** Same values as Video.type (type_album ... type_ad). */
	@SerializedName("show_type")
	public int type = 0;

	public int getType() {
		return type;
	}

}
