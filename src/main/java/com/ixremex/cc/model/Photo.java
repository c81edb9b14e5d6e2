/*
 * Maps one photo to the "Photo" table, keyed by a string id, with its URL read from the Gson key
 * "photoUrl".
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 图片
 */
@Table(name = "Photo")
public class Photo implements Serializable {

	@Column(name = "id")
	@Id
	public String id;

	// 图片地址
	@Column(name = "photoUrl")
	@SerializedName("photoUrl")
	public String photoUrl = "";

}
