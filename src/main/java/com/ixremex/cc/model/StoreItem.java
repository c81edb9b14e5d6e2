/*
 * Maps one store list entry to the "StoreItem" table and to Gson keys. It follows Store except
 * that name is read from "business_name", it has no bImageUrl or category field, and its
 * coordinates are doubles.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Table(name = "StoreItem")
public class StoreItem implements Serializable {

	@Column(name = "_id")
	@Id
	public String _id;

	@Column(name = "business")
	@SerializedName("businessId")
	public String businessId;

	
	@Column(name = "categories")
	public String categories = "";


	@Column(name = "city")
	private String cityName;

	@Column(name = "regions")
	@SerializedName("regions")
	public String regions = "";

	/**
	 * JSON "business_name" fills name, which is stored in the "name" column.
	 */
	@Column(name = "name")
	@SerializedName("business_name")
	public String name = "";

	@Column(name = "avgRating")
	@SerializedName("avgRating")
	public String avgRating = "";

	/**
	 * Has no initializer, so it stays null until set.
	 */
	@Column(name = "avgPrice")
	public String avgPrice;

	@Column(name = "address")
	@SerializedName("address")
	public String address = "";

	@Column(name = "sPhotoUrl")
	@SerializedName("photoUrl")
	public String sImageUrl = "";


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

	/**
	 * Primitive doubles, so an absent key leaves 0.0, which cannot be told apart from a real zero
	 * coordinate.
	 */
	@Column(name = "lat")
	@SerializedName("lat")
	public double lat;

	@Column(name = "lng")
	@SerializedName("lng")
	public double lng;

}
