/*
 * Splits one response into three lists: "focuses" as Store items, "cities" as City items and
 * "categories" as StoreCategory items.
 */
package com.ixremex.cc.model;

import com.ixremex.vego.model.SuperJson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndexListJson extends SuperJson {
	
	// focus
	@SerializedName("focuses")
	public List<Store> storeList;
	
	// cities
	@SerializedName("cities")
	public List<City> citiesList;
	
	// category
	@SerializedName("categories")
	public List<StoreCategory> categoryList;

}
