/*
 * Builds the paged home recommendation address; page 1 and size 10 give
 * index/recommendList?size=10&page=1.
 */
package com.ixremex.cc.protocol;

import com.ixremex.cc.Config;

public class HomeVideosRecommendProcotol {
	/**
	 * 首页推荐列表
	 */
	public String gethomeRecommends(int page, int size) {
		String taskName = "index/recommendList?";
		String url = Config.SERVER_ZY_URI + taskName + "size="+size+"&page="+page;
		return url;
	}
}
