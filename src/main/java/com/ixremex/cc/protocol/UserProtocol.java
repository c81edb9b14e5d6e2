/*
 * Builds plain GET URLs for a user's favourites and play history on Config.SERVER_M_USER_URI. Each
 * method joins the endpoint path, its own arguments, the shared static uid and a fixed platform
 * value. It then logs the result and returns it. Arguments are inserted without URL encoding, so
 * callers must pass values that are already safe in a query string. Nothing is signed.
 */
package com.ixremex.cc.protocol;

import android.util.Log;

import com.ixremex.cc.Config;

/**
 * 
 * 类名: UserProtocol.java <br>
 * 
 * 功能描述: 用户相关的接口 <br>
 * 
 * 
 */
public class UserProtocol {
	/**
	 * Public static fields, so a change made by any caller is seen by every instance.
	 */
	public static String cpid = "20010000";
	public static String platform_id = "100002";
	/**
	 * uid is read each time a URL is built, so setting it changes every later URL; while it is
	 * empty, userid is sent with no value.
	 */
	public static String uid = "";
	public static String baseParams = "&userid=" + uid+"&platform=com.ixremex.vv";

	/**
	 * Taken from Config when the instance is created.
	 */
	final String serverUri = Config.SERVER_M_USER_URI;
	

 
 

	/**************** 收藏相关 ******************/
	/**
	 * 收藏新增
	 * /collection/save
	 */
	public String favoriteGetUri(String vid) {
		HttpParamsUtil params = new HttpParamsUtil();
		// vid is sent as the album id; favourite URLs always use type=album.
		String urlString = serverUri + "collection/save?type=album&id=" + vid + "&userid="+ uid+"&platform=com.ixremex.vv";

		Log.d("HttpParamsUtil", urlString);
		return urlString;
	}

	/**
	 * 
	 * deleteFavoriteGetUri:删除收藏. <br>
	 * 
	 * @param vid   专辑的Id
	 * @return
	 */
	public String deleteFavoriteGetUri(String vid) {
		HttpParamsUtil params = new HttpParamsUtil();

		String urlString = serverUri + "collection/del?type=album&id=" + vid + "&userid="+ uid+"&platform=com.ixremex.vv";

		Log.d("HttpParamsUtil", urlString);
		return urlString;
	}

	
	/**
	 * 
	 * isAlbumFavoriteGetUri:判断专辑是否已收藏. <br>
	 * 
	  * @param id	 专辑id
	 * @return
	 */
	public String isAlbumFavoriteGetUri(String id) {
		HttpParamsUtil params = new HttpParamsUtil();
		 
		// Same query as save and del, on the isexist path, so one album id is checked per call.
		String urlString = serverUri + "collection/isexist?type=album&id=" + id+"&userid="+ uid+"&platform=com.ixremex.vv";
		
		Log.d("HttpParamsUtil", urlString);
		return urlString;
	}

	/**
	 * 
	 * myFavoriteListGetUri:我的收藏列表. <br>
	 * 
	 * @return
	 */
	public String myFavoriteListGetUri() {
		HttpParamsUtil params = new HttpParamsUtil();
		String urlString = serverUri + "collection/get?type=album&userid="+ uid+"&platform=com.ixremex.vv";

		Log.d("HttpParamsUtil", urlString);
		return urlString;
	}
	
	/**************** 播放记录相关 ******************/

	/**
	 * 
	 * saveRecordGetUri:保存播放记录. <br>
	 * 
	  * @param aid     专辑ID
	 * @param vid     视频id
	 * @param play_time  本次视频播放到第几秒
	 * @param Total_time  本视频总秒数
	 * @return
	 */
	public String saveRecordGetUri(String aid , String vid ,String  play_time, String Total_time) {
		HttpParamsUtil params = new HttpParamsUtil();
		// play_time and Total_time are strings of seconds, per the parameter docs, and are joined
		// unchanged; the record type is always video.
		String urlString = serverUri + "playhistory/save?aid=" + aid+"&id=" + vid + "&play_time=" + play_time +"&total_time=" + Total_time		
				+ "&type=video&userid="+ uid+"&platform=com.ixremex.vv";

		Log.d("HttpParamsUtil", urlString);
		return urlString;
	}
	
    /**
     * 
     * deleteRecordGetUri:删除我的播放记录. <br>
     * 
      * @param ids
     * @return
     */
	public String deleteRecordGetUri(String ids) {
		HttpParamsUtil params = new HttpParamsUtil();
	 
		// ids is sent as a single id value; whatever format it holds passes through unchanged.
		String urlString = serverUri + "playhistory/del?id=" + ids + "&type=video&userid="+ uid+"&platform=com.ixremex.vv";

		Log.d("HttpParamsUtil", urlString);
		return urlString;
	}
	
	/**
	 * 
	 * myRecordListGetUri:我的播放记录列表. <br>
	 * 
	 * @return
	 */
	public String myRecordListGetUri() {
		HttpParamsUtil params = new HttpParamsUtil();
		// Only type, userid and platform are sent; there is no paging.
		String urlString = serverUri + "playhistory/get?type=video&userid="+ uid+"&platform=com.ixremex.vv";

		Log.d("HttpParamsUtil", urlString);
		return urlString;
	}
	
	
	
}
