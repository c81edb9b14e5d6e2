/*
 * Builds the GET address for album details on Config.SERVER_ZY_URI, looking an album up either by
 * its album id or by a VRS id against the same endpoint.
 */
package com.ixremex.cc.protocol;

import com.ixremex.cc.Config;

public class AlbumDetailProtocol {
	/**
	 * 根据album_id获取专辑内容
	 * 
	 * @param album_id
	 * @return
	 */
	public String getAlbumDetails(String album_id) {
		String taskName = "index/getAlbumDetails?";
		// The id is appended as given: for 42 the result is SERVER_ZY_URI followed by
		// index/getAlbumDetails?albumId=42.
		String url = Config.SERVER_ZY_URI + taskName
				+ "albumId=" + album_id;
		return url;
	}

	/**
	 * 根据VRS获取专辑内容
	 * 
	 * @param album_id
	 * @return
	 */
	public String getAlbumDetailsByVRSId(String album_id) {
		String taskName = "index/getAlbumDetails?";
		String url = Config.SERVER_ZY_URI + taskName
				+ "vrsId=" + album_id;
		return url;
	}
}
