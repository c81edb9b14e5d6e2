/*
 * Builds the paged hot-keyword URL by adding size and page to Config's server address.
 */
package com.ixremex.cc.protocol;

import com.ixremex.cc.Config;

public class SearchHotKeywordProtocol {

	public String getSearchHottxt(int page, int size) {
		String taskName = "star/hotword?";
		return Config.SERVER_ZY_URI + taskName + "size="
				+ size + "&page=" + page;
	}

}
