/*
 * Reads the "rows" array of a response into a list of Store objects.
 */
package com.ixremex.cc.model;

import com.ixremex.vego.model.SuperJson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityListJson extends SuperJson {

	@SerializedName("rows")
	public List<Store> storeList;

}
