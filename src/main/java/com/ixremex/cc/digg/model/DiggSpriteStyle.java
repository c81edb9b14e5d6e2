/*
 * ORM row for one animation style in table local_spritestyle, also nested in DiggLottery. _id is
 * the local key in column local_id, while id holds the server's string ID in server_id.
 */
package com.ixremex.cc.digg.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

@Table(name = "local_spritestyle")
public class DiggSpriteStyle {

	@Column(name = "local_id")
	@Id
	public int _id;

	/**
	 * 服务器上的动画ID.
	 */
	@Column(name = "server_id")
	public String id;

	@Column(name = "level", type = "INTEGER")
	public int level = 1;

	@Column(name = "name")
	public String name;

	@Column(name = "icon")
	public String icon;

	@Column(name = "remark")
	public String remark;

	/**
	 * 动画资源路径.
	 */
	@Column(name = "resource_url")
	public String resource_url;

}
