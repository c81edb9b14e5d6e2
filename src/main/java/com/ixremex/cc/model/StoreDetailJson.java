/*
 * Splits a store detail response into its "comment" and "dish" lists and the "business" object,
 * which is read as a Store.
 */
package com.ixremex.cc.model;

import com.ixremex.vego.model.SuperJson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreDetailJson extends SuperJson {

	// comment
	@SerializedName("comment")
	public List<Comment> commentList;

	// dish
	@SerializedName("dish")
	public List<Dish> dishList;

	// business
	@SerializedName("business")
	public Store storeBaseInfo;

}
