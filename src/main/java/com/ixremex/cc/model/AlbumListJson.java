/*
 * Reads the JSON array under key "albumPo" into a list of Album objects, which stays null when the
 * key is absent.
 */
package com.ixremex.cc.model;

import com.ixremex.vego.model.SuperJson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumListJson extends SuperJson{


	@SerializedName("albumPo")
	public List<Album> albumList;


}
