/*
 * Builds GET URLs for the video service on Config.SERVER_M_URI, covering home tabs,
 * recommendations, tag lists, related videos, member lists, subjects, live, ranking, feedback and
 * version checks. Many methods append the static cpid and platform_id. Three switch to fixed test
 * queries when serverUri equals Config.SERVER_TEST_URI. Only feedBack_Uri URL-encodes its
 * argument; other string arguments are inserted as given. Each method only returns a string and
 * shares nothing beyond the static fields.
 */
package com.ixremex.cc.protocol;

import android.util.Log;

import com.ixremex.cc.Config;

/**
 * 
 * 类名: VegoVedioProtocol.java <br>
 * 
 * 功能描述: vego影视相关的接口 <br>
 * 
 * 
 */
public class VegoVedioProtocol {
	/**
	 * Public static fields, so a change here reaches every URL built afterwards.
	 */
	public static String cpid = "20010000";
	public static String platform_id = "23";
	public static String appkey = "YOUR_APP_KEY";

	/**
	 * Compared with Config.SERVER_TEST_URI by equals in the branches below.
	 */
	final String serverUri = Config.SERVER_M_URI;

	/**
	 * 获取首页推荐的标签
	 * 
	 * @return
	 */
	public String tagsRecemendUri() {
		HttpParamsUtil params = new HttpParamsUtil();
		String urlString = "";

		// The test server gets the bare path; any other server gets cpid and platform_id appended.
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			urlString = serverUri + "home/tabtypelist";
		} else {

			urlString = serverUri + "home/tabtypelist" + "?cpid=" + cpid
					+ "&platform_id=" + platform_id;
		}

		return urlString;

	}

	/**
	 * 推荐类视频接口
	 * 
	 * @param page
	 * @param size
	 * @return
	 */
	public String recommendgetUri(int page , int size) {
		HttpParamsUtil params = new HttpParamsUtil();		
		String urlString = "";
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			// The test branch ignores page and size and sends fixed type_id and user_id values.
			urlString = serverUri + "home/recommendlist?type_id=1&user_id=2";
			
		} else {
			urlString = serverUri + "home/recommendlist" + "?cpid=" + cpid
					+ "&platform_id=" + platform_id +  "&page="+  page + "&size=" +  size;
		}
		Log.d("HttpParamsUtil", urlString);
		return urlString;
	}

	/**
	 * 
	 * movieListGetUri:标签集合视频列表. <br>
	 * 
	 * @param tid 标签id
	 * @param page
	 * @param size
	 * @return
	 */
	public String movieListGetUri(String tid, int page, int size) {
		HttpParamsUtil params = new HttpParamsUtil();
		String urlString = "";
 
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			// The test branch uses "home/videoList" with fixed type, page and size; other servers
			// use lowercase "home/videolist" with the caller's tid, page and size.
			urlString = serverUri + "home/videoList?type_id=1&page=1&size=10";
		} else {
			urlString = serverUri + "home/videolist" + "?cpid=" + cpid + "&platform_id=" + platform_id
					+ "&page=" + page + "&size=" + size + "&id=" + tid;
		}
		Log.d("HttpParamsUtil", urlString);
		return urlString;

	}

	/**
	 * 
	 * sub_recommend:根据类型获取视频详情相关视频列表. <br>
	 * 
	 * @param id
	 *            相关标签id
	 * @param type
	 *            视频类型 0:使用标签类型展示, 2:使用导演展示, 其他类型返回空串
	 * @return
	 */
	public String videoDetailGetUri(String id, int type) {
		HttpParamsUtil params = new HttpParamsUtil();
		String urlString = "";
		// Only types 0 and 2 build a URL, passed on as show_type; e.g. type 1 leaves urlString
		// empty, and that empty string is logged and returned.
		if (type == 0) {
			urlString = serverUri + "home/sub_recommend" + "?cpid=" + cpid
					+ "&platform_id=" + platform_id + "&id=" + id
					+ "&show_type=0";
		} else if (type == 2) {
			urlString = serverUri + "home/sub_recommend" + "?cpid=" + cpid
					+ "&platform_id=" + platform_id + "&id=" + id
					+ "&show_type=2";
		}
		Log.d("HttpParamsUtil", urlString);
		return urlString;
	}

	/**
	 * 
	 * myFavoriteGetUri:我的收藏列表. <br>
	 * 
	 * @return
	 */
	public String myFavoriteGetUri() {
		HttpParamsUtil params = new HttpParamsUtil();
		// A bare path with no cpid, platform_id or user value.
		String urlString = serverUri + "member/my_favorite";

		return urlString;
	}

	/**
	 * 
	 * myNoticeGetUri:我的消息列表. <br>
	 * 
	 * @return
	 */
	public String myNoticeGetUri() {
		HttpParamsUtil params = new HttpParamsUtil();
		String urlString = serverUri + "member/my_receive_msg";

		return urlString;
	}

	/**
	 * 
	 * activityListGetUri:活动列表. <br>
	 * 
	 * @return
	 */
	public String activityListGetUri() {
		HttpParamsUtil params = new HttpParamsUtil();
		String urlString = serverUri + "/activity/activitylist" + "?cpid="
				+ cpid + "&platform_id=" + platform_id;

		return urlString;
	}

	/**
	 * 
	 * recordListGetUri:我的播放记录. <br>
	 * 
	 * @return
	 */
	public String recordListGetUri() {
		HttpParamsUtil params = new HttpParamsUtil();
		String urlString = serverUri + "member/my_play_history";

		return urlString;
	}

	/**
	 * 
	 * subjectListGetUri:历史专题集合. <br>
	 * 
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public String subjectListGetUri(int page, int pageSize) {
		HttpParamsUtil params = new HttpParamsUtil();
		// Paged by page and size only, without cpid or platform_id.
		String urlString = serverUri + "subject/top_subject_list" + "?page="
				+ page + "&size=" + pageSize;
		return urlString;
	}

	/**
	 * 
	 * getLiveListGetUri:正在直播列表. <br>
	 * 
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public String getLiveListGetUri(int page, int pageSize) {
		HttpParamsUtil params = new HttpParamsUtil();
		// Paging comes first here, then cpid and platform_id.
		String urlString = serverUri + "live/livelist" + "?page=" + page
				+ "&size=" + pageSize + "&cpid=" + cpid + "&platform_id="
				+ platform_id;
		return urlString;
	}

	/**
	 * 
	 * subjectDetailListGetUri:专题详情视频. <br>
	 * 
	 * @param id
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public String subjectDetailListGetUri(String id, int page, int pageSize) {
		HttpParamsUtil params = new HttpParamsUtil();
		// id is sent as topic_id.
		String urlString = serverUri + "subject/sub_subject_list"
				+ "?topic_id=" + id + "&page=" + page + "&size=" + pageSize;
		return urlString;
	}

	/**
	 * 
	 * rankingListGetUri:榜单视频. <br>
	 * 
	 * @return
	 */
	public String rankingListGetUri() {
		HttpParamsUtil params = new HttpParamsUtil();
		String urlString = serverUri + "home/videos_ranking";
		return urlString;
	}

	/**
	 * 
	 * feedBack_Uri:意见反馈. <br>
	 * 
	 * @param content
	 * @return
	 */
	public String feedBack_Uri(String content) {
		HttpParamsUtil params = new HttpParamsUtil();
		// content is URL-encoded, so spaces, "&" or non-ASCII text reach the server whole.
		String urlString = serverUri + "feedback/feedback_save" + "?cpid="
				+ cpid + "&platform_id=" + platform_id + "&content=" + HttpParamsUtil.encode(content);
		return urlString;
	}

	/**
	 * 
	 * update_version_uri:检查新版本客户端. <br>
	 * 
	 * 
	 * @return
	 */
	public String update_version_uri() {
		HttpParamsUtil params = new HttpParamsUtil();
		// Sends a fixed current_version_code of 1, while the overload below takes the caller's
		// code; platform carries platform_id and app_key carries the static appkey.
		String urlString = serverUri
				+ "system/update_version?current_version_code=1" + "&platform="
				+ platform_id + "&app_key=" + appkey;
		return urlString;
	}

	/**
	 * 
	 * update_version_uri:检查新版本客户端. <br>
	 * 
	 * @param current_version_code
	 * @return
	 */
	public String update_version_uri(String current_version_code) {
		HttpParamsUtil params = new HttpParamsUtil();
		// current_version_code is inserted unencoded, so it should be a plain version string.
		String urlString = serverUri
				+ "system/update_version?current_version_code="
				+ current_version_code + "&platform=" + platform_id
				+ "&app_key=" + appkey;
		return urlString;
	}

}
