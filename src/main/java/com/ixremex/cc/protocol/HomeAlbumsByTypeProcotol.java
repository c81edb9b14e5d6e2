/*
 * Builds the paged album-list address for one home-page label, adding Config.cpid and a fixed
 * deviceType=4 to the query.
 */
package com.ixremex.cc.protocol;

import com.ixremex.cc.Config;

public class HomeAlbumsByTypeProcotol {
	/**
	 * 根据模块种类ID获取该种类下的专辑
	 */
	public String getAlbumsByTagId(String tagId, int page, int size) {
		String taskName = "index/getAlbumByLabel?";
		String url = Config.SERVER_ZY_URI + taskName + "cpid="
				+ Config.cpid + "&deviceType=4&size=" + size + "&id=" + tagId + "&page="
				+ page;
		return url;
	}
}
