/*
 * Holds one followed album for the "following" table: an int row key, plus the album's id, name,
 * description, comment count, image and url read from Gson keys, and two flags that start false.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "following")
public class Following {
	
	@Column(name = "followingId")
	@Id
	public int followingId;
	
	@Column(name = "id")
	@SerializedName("id")
	public String albumId;
	
	@Column(name = "name")
	@SerializedName("name")
	public String name;
	
	/**
	 * JSON key "description" fills explain, which is stored in the "description" column.
	 */
	@Column(name = "description")
	@SerializedName("description")
	public String explain;
	
	@Column(name = "comment_count_str")
	@SerializedName("comment_count_str")
	public String comment_count_str;
	
	@Column(name = "img_url")
	@SerializedName("img_url")
	public String image_url;
	
	@Column(name = "show_type")
	public String show_type;
	
	@Column(name = "url")
	public String url;
	
	

	
	/**true：编辑状态*/
	public boolean isEidt=false;
	/**true：选中状态*/
	public boolean isSelected=false;

}
