/*
 * Builds the home label-list address on SERVER_ZY_URI, with Config.cpid as its only parameter.
 */
package com.ixremex.cc.protocol;

import com.ixremex.cc.Config;

public class HomeVideosTagsProtocol {
	/**
	 * 首页模块种类
	 */
	public String gethomeTypeTags() {
		String taskName = "index/searchLabelList?";
		String url = Config.SERVER_ZY_URI + taskName + "cpid="
				+ Config.cpid;
		return url;
	}

}
