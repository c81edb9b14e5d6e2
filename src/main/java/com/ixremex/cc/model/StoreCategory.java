/*
 * Maps one store category to the "StoreCategory" table and to Gson: JSON "category_name" fills
 * name, "category" fills categoryId and "image" fills icon.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Table(name = "StoreCategory")
public class StoreCategory implements Serializable {

	/**
	 * String primary key, kept in the "businessId" column.
	 */
	@Column(name = "businessId")
	@Id
	public String id;

	@Column(name = "name")
	@SerializedName("category_name")
	public String name;

	@Column(name = "categoryId")
	@SerializedName("category")
	public String categoryId = "";

	@Column(name = "icon")
	@SerializedName("image")
	public String icon = "";

}
