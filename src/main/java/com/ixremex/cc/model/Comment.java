/*
 * Holds one user comment with its author, avatar, text, creation time and attached photos, mapped
 * to the "Comment" table and to Gson keys of the same names.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Table(name = "Comment")
public class Comment implements Serializable {

	/**
	 * A fixed value keeps Java-serialized comments readable after compatible field changes.
	 */
	private static final long serialVersionUID = 6977412643848371234L;

	@Column(name = "id")
	@Id
	public int id;

	@Column(name = "createtime")
	@SerializedName("createtime")
	public long createtime;

	@Column(name = "photoList")
	@SerializedName("photoList")
	public List<Photo> photoList;

	// 用户名称
	@Column(name = "username")
	@SerializedName("username")
	public String username = "";

	// 用户头像
	@Column(name = "userAvatar")
	@SerializedName("userAvatar")
	public String userAvatar = "";

	// 评论内容
	@Column(name = "comment")
	@SerializedName("comment")
	public String comment = "";

}
