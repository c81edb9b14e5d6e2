/*
 * Builds GET addresses against Config.CC_SERVER_URI for business listings, search, region and city
 * lists, store details, comments, favorites, login, registration and version checks. Most builders
 * compare serverUri with Config.SERVER_TEST_URI to choose a branch, then log the finished address
 * under the tag urlString. Several read shared state at call time: the user id from
 * LoginActivity.getUserInfo() and the city id from CityListActivity.CURRENT_CITY_ID, so these must
 * be set first. Three overloads of indexListUri differ in whether they filter by category or query
 * by city.
 */
package com.ixremex.cc.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.ixremex.cc.Config;
import com.ixremex.cc.activitis.CityListActivity;
import com.ixremex.cc.activitis.LoginActivity;

public class ChinaTownProtocol {
	/**
	 * Public, static and mutable, shared by every instance; update_version_uri appends platform_id
	 * and appkey at call time.
	 */
	public static String cpid = "20010000";
	public static String platform_id = "23";
	public static String appkey = "leyushipin";
	public static String lan = "zh-CN";

	/**
	 * Copied from Config.CC_SERVER_URI when the instance is created.
	 */
	final String serverUri = Config.CC_SERVER_URI;

	/**
	 * 获取首页
	 * 
	 * @return
	 */
	public String indexListUri(int page, int size) {
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			// page and size are appended as given; page 2 and size 20 yield
			// api/business/list/page.json?page=2&rows=20.
			urlString = serverUri + "api/business/list/page.json?page=" + page
					+ "&rows=" + size;
		} else {
			urlString = serverUri + "api/business/list/page.json?page=" + page
					+ "&rows=" + size;
		}

		Log.d("urlString", urlString);
		return urlString;
	}

	/** 搜索
	 * @param page 
	 * @param size 
	 * @param business 
	 * 
	 * @return
	 */
	public String searchListUri(int page, int size, String business) {
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			// business is URL-encoded. The city id is read from CityListActivity.CURRENT_CITY_ID
			// when the method runs, so the search follows whatever city was last stored there.
			urlString = serverUri + "api/page/business/list.json?page=" + page
					+ "&rows=" + size + "&business=" +HttpParamsUtil.encode(business)+"&cityid=" + CityListActivity.CURRENT_CITY_ID;
		} else {
			urlString = serverUri + "api/page/business/list.json?page=" + page
					+ "&rows=" + size + "&business=" +HttpParamsUtil.encode(business)+"&cityid=" + CityListActivity.CURRENT_CITY_ID;
		}

		Log.d("urlString", urlString);
		return urlString;
	}

	/**
	 * 获取首页
	 * 
	 * @return
	 */
	public String indexListUri(int page, int size, String category) {
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			// On the test server the categories parameter is always appended, even for an empty
			// category.
			urlString = serverUri + "api/business/list/page.json?page=" + page
					+ "&rows=" + size + "&categories=" + category;
		} else {
			// Elsewhere an empty or null category, or the literal 全部, drops the filter. Category
			// 全部 with page 1 and size 10 yields page.json?page=1&rows=10 with no categories
			// parameter.
			if (TextUtils.isEmpty(category) || category.equals("全部")) {
				urlString = serverUri + "api/business/list/page.json?page="
						+ page + "&rows=" + size;
			} else {
				urlString = serverUri + "api/business/list/page.json?page="
						+ page + "&rows=" + size + "&categories=" + category;
			}
		}

		Log.d("urlString", urlString);
		return urlString;
	}
	
	/**
	 * 获取当前用户的收藏列表
	 * @return
	 */
	public String favoriteListUri(){
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		// getUserInfo() must return a user here, since its userId is read directly.
		String userId = LoginActivity.getUserInfo().userId;
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			// The user id forms the file name: id 15 gives api/collects/userid/15.json.
			urlString = serverUri + "api/collects/userid/"+userId+".json";
		} else {
			urlString = serverUri + "api/collects/userid/"+userId+".json";
		}

		Log.d("urlString", urlString);
		return urlString;
	}
	
	
	/**
	 * 获取已经经过排序的列表
	 * category:表示筛选项
	 * @param page
	 * @param size
	 * @param order
	 * @return
	 */
	public String indexListByOrderUri(int page, int size,String order,String category) {
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			// The test branch adds only the order parameter and does not use category.
			urlString = serverUri + "api/business/list/page.json?page=" + page
					+ "&rows=" + size + "&order=" + order;
		} else {
			// Follows the same category rule as the category overload of indexListUri: empty, null
			// or 全部 means no categories parameter, otherwise it follows order.
			if (TextUtils.isEmpty(category) || category.equals("全部")) {
				urlString = serverUri + "api/business/list/page.json?page="
						+ page + "&rows=" + size + "&order=" + order;
			} else {
				urlString = serverUri + "api/business/list/page.json?page="
						+ page + "&rows=" + size + "&order=" + order+"&categories="+category;
			}
		}

		Log.d("urlString", urlString);
		return urlString;
	}

	/**
	 * 获取首页
	 * 
	 * @return
	 */
	public String indexListUri(String cityId) {
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			// This address is not based on serverUri. It comes from Config.url on a fixed base,
			// with cityId and format=json appended.
			urlString = Config.url("http://203.0.113.10:8000/index/1/?city_id=")
					+ cityId + "&format=json";
		} else {
			urlString = Config.url("http://203.0.113.10:8000/index/1/?city_id=")
					+ cityId + "&format=json";
		}

		Log.d("urlString", urlString);
		return urlString;
	}

	/**
	 * 获取地区列表
	 * 
	 * @return
	 */
	public String allAreaGetUri(String cityId) {
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			// cityId is appended as the cityId query value exactly as passed.
			urlString = serverUri + "api/region/list.json?cityId=" + cityId;
		} else {
			urlString = serverUri + "api/region/list.json?cityId=" + cityId;
		}
		Log.d("urlString", urlString);
		return urlString;
	}

	/**
	 * 获取详情界面渲染
	 * 
	 * @return
	 */
	public String storeDetailGetUri(String id) {
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			// The store id becomes the JSON file name under api/page/business.
			urlString = serverUri + "api/page/business/" + id + ".json";
		} else {
			urlString = serverUri + "api/page/business/" + id + ".json";
		}
		Log.d("urlString", urlString);
		return urlString;
	}

	/** 评论
	 * 
	 */
	public String addCommentGetUri(String comment,String storeId) {
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		// The logged-in user's id goes into userid, the comment text into commentsource and the
		// store id into thirdid.
		String userId = LoginActivity.getUserInfo().userId;
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			urlString = serverUri + "comment/saveOrUpdate.json?userid="+userId+"&commentsource=" + comment+"&thirdid="+storeId;
		} else {
			urlString = serverUri + "comment/saveOrUpdate.json?userid="+userId+"&commentsource=" + comment+"&thirdid="+storeId;
		}
		Log.d("urlString", urlString);
		return urlString;
	}
	
	/** 移除收藏
	 * @param id 
	 * 
	 */
	public String delFavoriteGetUri(String id) {
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		// The delete, save and exist builders share one shape: userId from the login state plus
		// businessId, differing only in the collects endpoint they target.
		String userid = LoginActivity.getUserInfo().userId;
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			urlString = serverUri + "api/collects/delete.json?userId="+userid+"&businessId=" + id;
		} else {
			urlString = serverUri + "api/collects/delete.json?userId="+userid+"&businessId=" + id;
		}
		Log.d("urlString", urlString);
		return urlString;
	}
	
	

	/** 提交收藏 
	 * @param id 
	 * 
	 */
	public String addFavoriteGetUri(String id) {
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		String userid = LoginActivity.getUserInfo().userId;
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			urlString = serverUri + "api/collects/save.json?userId="+userid+"&businessId=" + id;
		} else {
			urlString = serverUri + "api/collects/save.json?userId="+userid+"&businessId=" + id;
		}
		Log.d("urlString", urlString);
		return urlString;
	}
	
	/** 是否存在?
	 * @param id 
	 * 
	 */
	public String isExistGetUri(String id) {
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		String userid = LoginActivity.getUserInfo().userId;
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			urlString = serverUri + "api/collects/exist.json?userId="+userid+"&businessId=" + id;
		} else {
			urlString = serverUri + "api/collects/exist.json?userId="+userid+"&businessId=" + id;
		}
		Log.d("urlString", urlString);
		return urlString;
	}
	
	

	/** 获取城市列表
	 * 
	 */
	public String cityListGetUri() {
		String urlString;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			// Takes no arguments and sends a fixed parentid, so for a given serverUri it always
			// returns the same address.
			urlString = serverUri + "api/region/list.json?parentid=-10000";

		} else {
			urlString = serverUri + "api/region/list.json?parentid=-10000";
		}
		return urlString;
	}
	
	
	/* 获取登录接口*/

	public String loginUri(String name, String password){
		String url;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			// Both name and password pass through HttpParamsUtil.encode before entering the query.
			url = serverUri + "api/user/login.json?name="
					+HttpParamsUtil.encode(name)+"&password="+HttpParamsUtil.encode(password);
		} else {
			url = serverUri + "api/user/login.json?name="
					+HttpParamsUtil.encode(name)+"&password="+HttpParamsUtil.encode(password);
		}
		// the password is kept out of the log
		Log.d("urlString", serverUri + "api/user/login.json?name=" + name);
		return url;
	}
	
	
	/* 获取注册接口*/

	public String registerUri(String name, String password){
		String url;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		if (serverUri.equals(Config.SERVER_TEST_URI)) {
			// Same parameter shape as loginUri, aimed at the register endpoint.
			url = serverUri + "api/user/register.json?name="
					+HttpParamsUtil.encode(name)+"&password="+HttpParamsUtil.encode(password);
		} else {
			url = serverUri + "api/user/register.json?name="
					+HttpParamsUtil.encode(name)+"&password="+HttpParamsUtil.encode(password);
		}
		// the password is kept out of the log
		Log.d("urlString", serverUri + "api/user/register.json?name=" + name);
		return url;
	}


	/*
	 * 更新版本
	 */
	public String update_version_uri(String current_version_code) {
		String url;
		HttpParamsUtil paramsUtil = new HttpParamsUtil();
		// Has no test-server branch and no log call; platform_id and appkey are read from the
		// static fields when it runs.
		url = serverUri + "system/update_version?current_version_code="
				+ current_version_code + "&platform=" + platform_id
				+ "&app_key=" + appkey;
		return url;
	}

}
