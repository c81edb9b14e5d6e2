/*
 * Wraps SharedPreferences access behind fixed file names and keys for settings, token, search
 * history and coordinates. Each save opens its file in multi-process mode and writes with a
 * synchronous commit, and each read returns a default when the key or the context is missing. The
 * token is also cached in a static field, so after the first read or save, readToken returns it
 * from memory without opening the file again.
 */
package com.ixremex.vego.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtil {
	// file name
	public static final String PRE_FILENAME_SETTINGS = "general_settings";
	/**
	 * Used as both the file name and, through PRE_FIELD_TOKEN, the key for the token.
	 */
	public static final String PRE_FILENAME_TOKEN = "token";
	public static final String PRE_FILENAME_USERINFO = "userinfo";
	public static final String PRE_FILENAME_UPDATETIME = "update_time";

	public static final String PRE_FILENAME_COUPON = "coupon";
	public static final String PRE_FILENAME_REMIND = "remind";
	public static final String PRE_FILENAME_MESSAGE = "message";
	public static final String PRE_FILENAME_DIGG = "digg";
	public static final String PRE_FILENAME_RESULT = "digg_result";
	public static final String PRE_FILENAME_TIME_GAP = "time_gap";

	public static final String PRE_FILENAME_WEBCACHE_SETTING = "web_cache_setting";
	public static final String PRE_FILENAME_COMMON_DATA = "common_data";
	public static final String PRE_FILENAME_GLOBAL_CONFIG = "global_config";

	public static final String PRE_FILENAME_NETDATA = "net_data";

	public static final String PRE_FILENAME_INIT = "init_data";
	public static final String PRE_FILENAME_PUSH = "push";
	// field
	public static final String PRE_FIELD_AUTHORITIED = "authorited";
	public static final String PRE_FIELD_NEEDSET_PS = "need_set_ps";

	public static final String PRE_FIELD_TOKEN = "token";

	public static final String PRE_FIELD_UPDATETIME = "updateTime";
	public static final String PRE_FIELD_UID = "uid";
	public static final String PRE_FIELD_UNAME = "uname";
	public static final String PRE_FIELD_ICON = "icon";
	public static final String PRE_FIELD_UTYPE = "utype";
	public static final String PRE_FIELD_DSTATE = "friend_dstate";

	public static final String PRE_FIELD_REGTIME = "register_time";
	public static final String PRE_FIELD_CTIME = "ctime";
	public static final String PRE_FIELD_SEX = "sex";
	public static final String PRE_FIELD_ADDRESS = "address";
	public static final String PRE_FIELD_INCOME = "income";
	/**
	 * Used as both the preference file name and the key; the value is stored as a string.
	 */
	public static final String PRE_FIELD_LONGITUDE = "longitude";
	public static final String PRE_FIELD_LATITUDE = "latitude";
	public static final String PRE_FIELD_TRUENAME = "truename";

	public static final String PRE_FIELD_LOCATION = "location";
	public static final String PRE_FIELD_BIRTHDAY = "birthday";
	public static final String PRE_FIELD_SIGNATURE = "signature";
	public static final String PRE_FIELD_PHONE = "phone";
	public static final String PRE_FIELD_MARITAL = "marital";
	public static final String PRE_FIELD_EDUCATION = "education";
	public static final String PRE_FIELD_ABORIGINAL = "aboriginal";
	public static final String PRE_FIELD_FAMILYSTATUS = "familystatus";

	public static final String PRE_FIELD_BG_IMAGE = "bg_image";
	public static final String PRE_FIELD_BEACON = "bestBeacon";

	public static final String PRE_FIELD_FRIEND = "new_friend_count";
	public static final String PRE_FIELD_MESSAGE = "unread_message";
	public static final String PRE_FIELD_REPLY = "unread_comment";
	public static final String PRE_FIELD_COUPON = "transfer_treasure_count";

	public static final String PRE_FIELD_COUPON_SIZE = "coupon_size";
	public static final String PRE_FIELD_COUPON_CURRSIZE = "coupon_currentsize";

	public static final String PRE_FIELD_DEADLINE_COMING = "deadline_coming";
	public static final String PRE_FIELD_MERCHANT_MESSAGE = "merchant_message";
	public static final String PRE_FIELD_ORDER_CHECK = "order_check";
	public static final String PRE_FIELD_ORDER_DETAIL = "order_detail";
	public static final String PRE_FIELD_ORDER_NOTIFY = "order_notify";

	public static final String PRE_FIELD_BEEBOOK_MESSAGE = "beebook_message";
	public static final String PRE_FIELD_DIGG_STATUS = "digg_status";
	public static final String PRE_FIELD_DIGG_STATUS_TIME = "digg_status_time";
	public static final String PRE_FIELD_DIGG_SCORE = "digg_score";
	public static final String PRE_FIELD_DIGG_COUNT = "digg_count";
	public static final String PRE_FIELD_DIGG_LASTTIME = "digg_lasttime";
	public static final String PRE_FIELD_DIGG_PRIZELIST = "digg_prizelist";
	public static final String PRE_FIELD_GOTTEN_PRIZELIST = "digg_gotten_prizelist";

	public static final String PRE_FIELD_COIN = "coin";
	public static final String PRE_FIELD_FRIENDS_COUNT = "friends_count";
	/**
	 * Used as both the file name and the key for one search-history string.
	 */
	public static final String PRE_FIELD_SEARCHHISTORY_DATA = "search_history";

	public static final String PRE_FIELD_FOLLOWER_COUNT = "follower_count";
	public static final String PRE_FIELD_FOLLOWING_COUNT = "following_count";
	public static final String PRE_FIELD_FOLLOWING = "following";
	public static final String PRE_FIELD_FAVORITE_COUNT = "favorite_count";
	public static final String PRE_FIELD_VERIFIED = "verified";
	public static final String PRE_FIELD_MEDAL_COUNT = "medal_count";
	public static final String PRE_FIELD_MID = "mid";
	public static final String PRE_FIELD_IS_OPENED = "is_opened";

	public static final String PRE_FIELD_JOBCODE = "jobcode";
	public static final String PRE_FIELD_JOBNAME = "jobname";

	public static final String PRE_FIELD_INITAPP_DATA = "app_data";

	/**
	 * Same string as PRE_FIELD_UPDATETIME, so both constants address the same key in any given
	 * file.
	 */
	public static final String PRE_FIELD_NETDATA = "updateTime";

	public static final String PRE_HINTSTATUS_DIGG = "digg_hint_status";

	/**
	 * Public and mutable; the static block below fills it when the class loads.
	 */
	public static List<String> PRE_FILE_LIST = new ArrayList<String>();

	public static final String PRE_FIELD_REDIS_DOMAIN = "redis_domain";
	public static final String PRE_FIELD_REDIS_PORT = "redis_port";

	public static final String PRE_FIELD_DIGG_COUPON_HINT = "digg_coupon_hint";
	public static final String PRE_FIELD_DIGG_SLID_HINT = "digg_slid_hint";
	public static final String PRE_FIELD_MERCHANT_MARK = "merchant_mark";
	public static final String PRE_FIELD_PHYLINK_URI = "phylink_uri";
	public static final String PRE_FIELD_YYL_URI = "yyl_uri";
	public static final String PRE_FIELD_SHOP_URI = "shop_uri";
	public static final String PRE_FIELD_UPDATE_URI = "update_uri";
	public static final String PRE_FIELD_UPGRADE_URI = "upgrade_uri";
	public static final String PRE_FIELD_SNS_URI = "sns_uri";

	public static final String PRE_FIELD_STARTUP_SCREEN = "startup_screen";
	public static final String PRE_FIELD_USERINFO_COMPLETE = "info_complete";
	public static final String PRE_FIELD_UBA_UPLOAD = "uba_upload";
	public static final String PRE_FIELD_SERVER_TYPE = "global_server_type";
	/**
	 * In-memory copy of the token; saveToken sets it and readToken returns it when it is non-null.
	 */
	public static String token = null;
	/**
	 * Held only in memory; nothing in this class loads or saves it.
	 */
	public static long uid = 0;
	/**
	 * Held only in memory; nothing in this class reads or writes it.
	 */
	public static boolean updateTimeInvalid = false;
	static {
		// The list is empty at this point, so afterwards it holds exactly the seven names below,
		// in this order.
		PRE_FILE_LIST.clear();
		PRE_FILE_LIST.add(SharedPreferencesUtil.PRE_FILENAME_TOKEN);
		PRE_FILE_LIST.add(SharedPreferencesUtil.PRE_FILENAME_USERINFO);
		PRE_FILE_LIST.add(SharedPreferencesUtil.PRE_FILENAME_UPDATETIME);
		PRE_FILE_LIST.add(SharedPreferencesUtil.PRE_FILENAME_COUPON);
		PRE_FILE_LIST.add(SharedPreferencesUtil.PRE_FILENAME_REMIND);
		PRE_FILE_LIST.add(SharedPreferencesUtil.PRE_FILENAME_MESSAGE);
		PRE_FILE_LIST.add(SharedPreferencesUtil.PRE_FILENAME_DIGG);
	}

	/**
	 * Overwrites the single stored string; a null context throws.
	 */
	public static void saveSearchHistory(Context context, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PRE_FIELD_SEARCHHISTORY_DATA,
						Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PRE_FIELD_SEARCHHISTORY_DATA, value);
		editor.commit();
	}

	public static String readSearchHistory(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PRE_FIELD_SEARCHHISTORY_DATA,
						Context.MODE_MULTI_PROCESS);
		// Returns null if nothing has been saved.
		String value = sharedPreferences.getString(
				PRE_FIELD_SEARCHHISTORY_DATA, null);
		return value;
	}

	public static void saveLatitude(Context context, double latitude) {
		if (context == null)
			return;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PRE_FIELD_LATITUDE,
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stored as a string, so the value is kept as its full decimal text; a null context makes
		// this a no-op.
		editor.putString(PRE_FIELD_LATITUDE, String.valueOf(latitude));
		editor.commit();
	}

	public static double readLatitude(Context context) {
		if (context == null)
			return 0;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PRE_FIELD_LATITUDE,
				Context.MODE_MULTI_PROCESS);
		// The default "0" parses to 0.0, the same value a null context returns.
		String latitude = sharedPreferences.getString(PRE_FIELD_LATITUDE, "0");
		return Double.valueOf(latitude);
	}

	public static void saveLongitude(Context context, double longitude) {
		if (context == null)
			return;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PRE_FIELD_LONGITUDE, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Same scheme as saveLatitude, in its own file.
		editor.putString(PRE_FIELD_LONGITUDE, String.valueOf(longitude));
		editor.commit();
	}

	public static double readLongitude(Context context) {
		if (context == null)
			return 0;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PRE_FIELD_LONGITUDE, Context.MODE_MULTI_PROCESS);
		// The default "0" parses to 0.0, the same value a null context returns.
		String longitude = sharedPreferences.getString(PRE_FIELD_LONGITUDE, "0");
		return Double.valueOf(longitude);
	}

	public static void setAuthorised(Context context) {
		if (context == null)
			return;
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PRE_FILENAME_SETTINGS,
						Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only ever writes true.
		editor.putBoolean(PRE_FIELD_AUTHORITIED, true);
		editor.commit();
	}

	public static boolean readAuthorised(Context context) {
		if (context == null)
			return false;
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PRE_FILENAME_SETTINGS,
						Context.MODE_MULTI_PROCESS);
		// Returns false when the key is absent or the context is null.
		boolean value = sharedPreferences.getBoolean(PRE_FIELD_AUTHORITIED,
				false);
		return value;
	}

	public static void setNeedSetPS(Context context, boolean value) {
		if (context == null)
			return;
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PRE_FILENAME_SETTINGS,
						Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Unlike setAuthorised, this can store either true or false.
		editor.putBoolean(PRE_FIELD_NEEDSET_PS, value);
		editor.commit();
	}

	public static boolean readNeedSetPS(Context context) {
		if (context == null)
			return false;
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PRE_FILENAME_SETTINGS,
						Context.MODE_MULTI_PROCESS);
		// Returns false when the key is absent or the context is null.
		boolean value = sharedPreferences.getBoolean(PRE_FIELD_NEEDSET_PS,
				false);
		return value;
	}

	public static void saveToken(final Context context, String token) {
		// The memory cache is updated before the write so that readToken sees the new value; a
		// null token clears both, since putString with null removes the key; requires a non-null
		// context.
		SharedPreferencesUtil.token = token;
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PRE_FILENAME_TOKEN,
						Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PRE_FIELD_TOKEN, token);
		editor.commit();
	}

	public static String readToken(Context context) {
		// A cached token wins over the file even if the file has changed since.
		if (token != null)
			return token;
		// A null context gives "", while a missing key gives null.
		if (context == null)
			return "";
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PRE_FILENAME_TOKEN,
						Context.MODE_MULTI_PROCESS);
		// A null result leaves the cache empty, so the next call reads the file again.
		token = sharedPreferences.getString(PRE_FIELD_TOKEN, null);
		return token;
	}
}
