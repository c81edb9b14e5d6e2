/*
 * Builds the album keyword-search URL from Config's server address and cpid plus page and size.
 * The keyword is URL-encoded as UTF-8, and an encoding failure returns an empty string.
 */
package com.ixremex.cc.protocol;

import com.ixremex.cc.Config;

import java.net.URLEncoder;

public class SearchAlbumsByKeywordProcotol {
	
	public String getAlbumsByKeyword(String _keyword, int page,int size){
		String urlString = "";
		try {
			String keyword = URLEncoder.encode(_keyword,"UTF-8");
			String taskName = "index/getAlbumForChannel?";
			urlString = Config.SERVER_ZY_URI + taskName + "cpid="
					+ Config.cpid + "&size=" + size + "&page=" + page
					+ "&keyword=" + keyword;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return urlString;
	}
	

}
