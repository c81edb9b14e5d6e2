/*
 * Maps one dish's id, name, price and photo URL to the "Dish" table. Only price and photoUrl are
 * read from same-named Gson keys, and both start as empty strings.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Table(name = "Dish")
public class Dish implements Serializable {

	@Column(name = "businessId")
	@Id
	public String id;

	@Column(name = "name")
	private String dishName;

	@Column(name = "price")
	@SerializedName("price")
	public String price = "";

	@Column(name = "photoUrl")
	@SerializedName("photoUrl")
	public String photoUrl = "";

}
