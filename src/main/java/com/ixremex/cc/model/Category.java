/*
 * Maps one category to the "Category" table and to Gson keys: JSON "category" fills categoryId,
 * and JSON "image" fills image, which is stored in the "photoUrl" column.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Table(name = "Category")
public class Category implements Serializable {

	@Column(name = "businessId")
	@Id
	public String id;

	@Column(name = "name")
	@SerializedName("category_name")
	private String name;

	@Column(name = "categoryId")
	@SerializedName("category")
	public String categoryId = "";

	@Column(name = "photoUrl")
	@SerializedName("image")
	public String image = "";

}
