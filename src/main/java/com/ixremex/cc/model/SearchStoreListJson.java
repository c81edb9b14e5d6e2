/*
 * Nests a StoreListJson under "business", so the stores arrive at business.rows.
 */
package com.ixremex.cc.model;

import com.ixremex.vego.model.SuperJson;
import com.google.gson.annotations.SerializedName;

public class SearchStoreListJson extends SuperJson {

	@SerializedName("business")
	public StoreListJson business;
}
