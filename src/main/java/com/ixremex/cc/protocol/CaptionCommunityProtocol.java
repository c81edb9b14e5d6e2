/*
 * Builds request addresses for the index list, album detail, album list and version update against
 * Config.CC_SERVER_URI. Each method only concatenates strings and returns them; no request is sent
 * here.
 */
package com.ixremex.cc.protocol;

import android.util.Log;

import com.ixremex.cc.Config;

public class CaptionCommunityProtocol {
	/**
	 * These are public, static and not final, so any caller can change them, and every URL built
	 * afterwards picks up the change.
	 */
	public static String cpid = "20010000";
	public static String platform_id = "23";
	public static String appkey = "leyushipin";
	public static String lan = "zh-CN";

	/**
	 * Read from Config once per instance, then compared with Config.SERVER_TEST_URI inside the
	 * builders.
	 */
	final String serverUri = Config.CC_SERVER_URI;

	/**
	 * 获取首页
	 * 
	 * @return
	 */
	public String indexListUri() {
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			urlString = serverUri + "mobile/api/index/list?lan=" + lan;

		} else {
			urlString = serverUri + "mobile/api/index/list?lan=" + lan;
		}

		Log.d("urlString", urlString);
		return urlString;
	}
	
	/**
	 * 获取专辑详情
	 * 
	 * @return
	 */
	public String ablumDetailGetUri(String albumId) {
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			// albumId becomes a path segment; for 7 the path is mobile/api/player/7?lan=zh-CN.
			urlString = serverUri + "mobile/api/player/" + albumId + "?lan="
					+ lan;

		} else {
			urlString = serverUri + "mobile/api/player/" + albumId + "?lan="
					+ lan;
		}
		return urlString;
	}
	
	/**
	 * 获取专辑列表 cc
	 * 
	 * @return
	 */
	public String ablumListGetUri(String channelId,int page,int size) {
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			urlString = serverUri + "mobile/api/album/list?channelId=" + channelId + "&lan="
					+ lan;

		} else {
			urlString = serverUri + "mobile/api/album/list?channelId=" + channelId + "&lan="
					+ lan;
		}
		return urlString;
	}
	
	
	/*
	 * 更新版本
	 */
	public String update_version_uri(String current_version_code) {
		String url;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		// Adds platform and app_key from the static fields above, and unlike the other builders
		// here appends no lan parameter.
		url = serverUri + "system/update_version?current_version_code="
				+ current_version_code + "&platform=" + platform_id
				+ "&app_key=" + appkey;
		return url;
	}
}
