/*
 * Maps one city to the "City" table and to Gson keys. The table key is _id, while JSON "city"
 * fills id, which is stored in a separate "id" column.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Table(name = "City")
public class City implements Serializable {

	@Column(name = "_id")
	@Id
	public String _id;

	@Column(name = "id")
	@SerializedName("city")
	public String id;

	@Column(name = "city_name")
	@SerializedName("city_name")
	public String name = "";

	@Column(name = "image")
	@SerializedName("image")
	public String image = "";
	
	

}
