/*
 * Friend record mapped both to the friend table and to JSON. The field name, JSON key and column
 * often differ: for example, fid is read from "uid" and stored in column "fid", while state comes
 * from "status".
 */
package com.ixremex.cc.digg.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

/**
 * 好友实体类型.
 * 
 */
@Table(name = "friend")
public class Friend {
	
	public Friend() {

		super();
	}

	@Id
	@Column(name = "id")
	public int id;
	
	/** The fname. */
	@SerializedName("uname")
	@Column(name = "fname")
	public String fname = ""; // 名字

	/** The type. */
	@SerializedName("utype")
	@Column(name = "type")
	public int type;

	/** The uid. */
	@SerializedName("uid")
	@Column(name = "fid")
	public long fid;

	@SerializedName("img_small")
	@Column(name = "pic")
	public String pic = ""; // 头像链接
	
	// 个性签名
	@Column(name = "signature")
	public String signature;
	
	@SerializedName("status")
	@Column(name = "state")
	public int state = 0; //在线状态
	
	@Column(name = "location")
	public String location = "";
	@Column(name = "ctime")
	public String ctime = "";

	public String phone = "";
	public String pinYin = "";//首字母
	
	public long contactId;
	public long photoId;
}
