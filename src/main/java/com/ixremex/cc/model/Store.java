/*
 * Maps one store to both the "Store" table and Gson keys. Several JSON keys differ from the column
 * they are stored in, so a field's JSON name and column name must be changed together.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Table(name = "Store")
public class Store implements Serializable {

	@Column(name = "_id")
	@Id
	public String _id;

	/**
	 * JSON "businessId" is kept in the "business" column.
	 */
	@Column(name = "business")
	@SerializedName("businessId")
	public String businessId;

	@Column(name = "categories")
	public String categories = "";
	
	@Column(name = "category")
	public String category = "";
	
	@Column(name = "city")
	private String cityName;

	@Column(name = "regions")
	@SerializedName("regions")
	public String regions = "";

	@Column(name = "name")
	@SerializedName("name")
	public String name = "";

	@Column(name = "avgRating")
	@SerializedName("avgRating")
	public String avgRating = "";

	/**
	 * Has no initializer, so it stays null until set, unlike the empty-string fields.
	 */
	@Column(name = "avgPrice")
	public String avgPrice;

	@Column(name = "address")
	@SerializedName("address")
	public String address = "";

	/**
	 * JSON "photoUrl" goes to the "sPhotoUrl" column, while JSON "image" below goes to the
	 * "photoUrl" column, so the same name holds different data on each side.
	 */
	@Column(name = "sPhotoUrl")
	@SerializedName("photoUrl")
	public String sImageUrl = "";

	@Column(name = "photoUrl")
	@SerializedName("image")
	public String bImageUrl = "";

	@Column(name = "productScore")
	public String productScore = "";

	@Column(name = "decorationScore")
	public String decorationScore = "";

	@Column(name = "serviceScore")
	public String serviceScore = "";

	// 电话
	@SerializedName("telephone")
	public String telephone = "";

	@Column(name = "businessTime")
	@SerializedName("businessTime")
	public String businessTime = "";

	@Column(name = "lat")
	@SerializedName("lat")
	public String lat = "";

	@Column(name = "lng")
	@SerializedName("lng")
	public String lng = "";

}
