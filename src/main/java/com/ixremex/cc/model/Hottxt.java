/*
 * Reads the "hot_txt" string array into hot_txts, which stays null when the key is absent.
 */
package com.ixremex.cc.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Hottxt {
	
	@SerializedName("hot_txt")
	public List<String> hot_txts;

}
