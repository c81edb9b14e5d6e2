/*
 * Static helpers that keep small pieces of app state in Android SharedPreferences files, each
 * opened by name through one of the constants below. Every read and write opens its file with
 * MODE_MULTI_PROCESS, so a file already loaded is checked again for changes made by another
 * process. Every write ends with commit(), which writes to disk before returning and so blocks the
 * calling thread. A save and its matching read only see each other's data when they use the same
 * file name and the same key. The login token is also kept in a static field, so repeated reads
 * skip the file.
 */
package com.ixremex.cc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ab.util.AbDateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * sharedpreference工具类
 * 
 */
public class SharedPreferencesUtil {

	public static final String PRE_FIELD_DEADLINE_COMING = "deadline_coming"; // 团购快到二维码的时候提醒

    public static final String PRE_FIELD_COIN = "coin"; // 蜂币数

	/**
	 * The token file and its only key share the value token.
	 */
	public final static String PRE_FILENAME_TOKEN = "token";
	public static final String PRE_FIELD_TOKEN = "token";
	public final static String PRE_FILENAME_USERINFO = "userinfo";
	public final static String PRE_FIELD_UID = "uid";
	public static final String PRE_FIELD_ICON = "icon";
	public static final String PRE_FIELD_UNAME = "uname";
    public static final String PRE_FIELD_INCOME= "income";
    public static final String PRE_FIELD_MARITAL = "marital";
    public static final String PRE_FIELD_FAMILYSTATUS = "familystatus";
    public static final String PRE_FIELD_EDUCATION = "education";
    public static final String PRE_FIELD_BIRTHDAY = "birthday";
    public static final String PRE_FIELD_TRUENAME = "truename";
    public static final String PRE_FIELD_ADDRESS = "address";
    public static final String PRE_FIELD_JOBNAME = "jobname";
    public static final String PRE_FIELD_JOBCODE = "jobcode";
    public static final String PRE_FIELD_BG_IMAGE = "bg_image";
    /**
     * Has the same value as PRE_FIELD_UPDATETIME, so either constant gives the same key suffix.
     */
    public static final String PRE_FIELD_NETDATA ="updateTime";
    public static final String PRE_FIELD_SEX = "sex";
    public static final String PRE_FIELD_CTIME = "ctime";
    public static final String PRE_FIELD_VERIFIED = "verified";
    public static final String PRE_FIELD_DSTATE = "friend_dstate";
    public static final String PRE_FIELD_FOLLOWING = "following";
    public static final String PRE_FIELD_FRIENDS_COUNT = "friends_count";
    public static final String PRE_FIELD_UTYPE = "utype";
    public static final String PRE_FIELD_REGTIME = "register_time";
    public static final String PRE_FIELD_MEDAL_COUNT = "medal_count";
    public static final String PRE_FIELD_FAVORITE_COUNT = "favorite_count";
    public static final String PRE_FIELD_FOLLOWER_COUNT= "follower_count";
    public static final String PRE_FIELD_FOLLOWING_COUNT = "following_count";
    public static final String PRE_FIELD_ABORIGINAL = "aboriginal";
    public static final String PRE_FIELD_MID = "mid";
    public static final String PRE_FIELD_PHONE = "phone";
    public static final String PRE_FIELD_SIGNATURE = "signature";
    public static final String PRE_FIELD_USERINFO_COMPLETE = "info_complete";
    public static final String PRE_FIELD_AUTHORITIED = "authorited";
	
	public static final String PRE_FILENAME_RESULT = "digg_result";

    public static final String PRE_FILENAME_GLOBAL_CONFIG = "global_config";
    public static final String PRE_FIELD_STARTUP_SCREEN = "startup_screen";
    public static final String PRE_FIELD_SERVER_TYPE = "global_server_type";
    public static final String PRE_FIELD_REDIS_DOMAIN = "redis_domain";
    public static final String PRE_FIELD_REDIS_PORT = "redis_port";
    public static final String PRE_FIELD_YYL_URI = "yyl_uri";
    public static final String PRE_FIELD_SNS_URI = "sns_uri";
    public static final String PRE_FIELD_SHOP_URI = "shop_uri";
    public static final String PRE_FIELD_UPDATE_URI = "update_uri";
    public static final String PRE_FIELD_UPGRADE_URI = "upgrade_uri";
    public static final String PRE_FIELD_PHYLINK_URI = "phylink_uri";
    
    public static final String PRE_FIELD_UBA_UPLOAD = "uba_upload";
    
    public static final String PRE_FILENAME_NETDATA = "net_data";
    /**
     * Cache of the login token shared by saveToken and readToken; null means not loaded yet, and
     * readToken keeps going back to the file while it stays null.
     */
    public static String token;
    public static long uid;

    public static final String PRE_FILENAME_INIT = "init_data";
    public static final String PRE_FIELD_INITAPP_DATA = "app_data";
	
	public final static String PRE_FILENAME_UPDATETIME = "update_time";
	public static final String PRE_FIELD_UPDATETIME = "updateTime";

	public final static String PRE_FILENAME_COUPON = "coupon";

	public final static String PRE_FILENAME_MESSAGE = "message";

    public final static String PRE_FILENAME_SETTINGS = "general_settings";

    public final static String PRE_FILENAME_WEBCACHE_SETTING = "web_cache_setting";
	
	public static final String PRE_FIELD_COUPON_SIZE = "coupon_size";
	public static final String PRE_FIELD_COUPON_CURRSIZE = "coupon_currentsize";

	public final static String PRE_FILENAME_REMIND = "remind";
	public static final String PRE_FIELD_COUPON = "transfer_treasure_count";
    public static final String PRE_FIELD_FRIEND = "new_friend_count";
    public static final String PRE_FIELD_MESSAGE = "unread_message";
    public static final String PRE_FIELD_REPLY = "unread_comment";
    public static final String PRE_FIELD_MERCHANT_MESSAGE = "merchant_message";
    public static final String PRE_FIELD_BEEBOOK_MESSAGE = "beebook_message";

    public static final String PRE_FIELD_MERCHANT_MARK = "merchant_mark";

    public static final String PRE_FIELD_ORDER_DETAIL = "order_detail";
    public static final String PRE_FIELD_ORDER_NOTIFY = "order_notify";
    public static final String PRE_FIELD_ORDER_CHECK = "order_check";

	// 摇一摇
	public final static String PRE_FILENAME_DIGG = "digg";
	public final static String PRE_HINTSTATUS_DIGG = "digg_hint_status";
	public static final String PRE_FIELD_DIGG_COUNT = "digg_count";
	public static final String PRE_FIELD_DIGG_LASTTIME = "digg_lasttime";
	public static final String PRE_FIELD_DIGG_STATUS = "digg_status";
	public static final String PRE_FIELD_DIGG_STATUS_TIME = "digg_status_time";
	public static final String PRE_FIELD_DIGG_SLID_HINT = "digg_slid_hint";
	public static final String PRE_FIELD_DIGG_COUPON_HINT = "digg_coupon_hint";
	public static final String PRE_FIELD_DIGG_PRIZELIST = "digg_prizelist";
	public static final String PRE_FIELD_GOTTEN_PRIZELIST = "digg_gotten_prizelist";
	public static final String PRE_FIELD_DIGG_SCORE = "digg_score";
		
	public static final String PRE_FILENAME_TIME_GAP = "time_gap";
	
	public static final String PRE_FILENAME_COMMON_DATA = "common_data";
	public static final String PRE_FILENAME_PUSH = "push";
	
	public static final String PRE_FIELD_NEEDSET_PS = "need_set_ps";
	
    public static final String  PRE_FIELD_BEACON			= "bestBeacon";
    
    public static final String PRE_FIELD_LATITUDE = "latitude";
    public static final String PRE_FIELD_LONGITUDE = "longitude";
    public static final String PRE_FIELD_LOCATION = "location";
    
    public static final String PRE_FIELD_SEARCHHISTORY_DATA = "search_history";

    public static final String PRE_FIELD_IS_OPENED = "is_opened";

	/**
	 * Names seven of the preference files used here: token, userinfo, update_time, coupon, remind,
	 * message and digg. Files such as net_data, general_settings, digg_hint_status, push,
	 * init_data, time_gap, and the search history and location files, are not in it.
	 */
	public static List<String> PRE_FILE_LIST = new ArrayList<String>();
	static {
		PRE_FILE_LIST.clear();
		PRE_FILE_LIST.add(PRE_FILENAME_TOKEN);
		PRE_FILE_LIST.add(PRE_FILENAME_USERINFO);
		PRE_FILE_LIST.add(PRE_FILENAME_UPDATETIME);
		PRE_FILE_LIST.add(PRE_FILENAME_COUPON);
		PRE_FILE_LIST.add(PRE_FILENAME_REMIND);
		PRE_FILE_LIST.add(PRE_FILENAME_MESSAGE);
		PRE_FILE_LIST.add(PRE_FILENAME_DIGG);
	}
	
	/**
	 * Stores the whole history as one string, in a file named after the key itself; a later save
	 * replaces the earlier value and does not append to it.
	 */
	public static void saveSearchHistory(Context context,String searchhistoryData){
    	SharedPreferences preferences = context.getSharedPreferences(PRE_FIELD_SEARCHHISTORY_DATA, Context.MODE_MULTI_PROCESS);
    	SharedPreferences.Editor editor = preferences.edit();
    	editor.putString(PRE_FIELD_SEARCHHISTORY_DATA, searchhistoryData);
    	editor.commit();
    }
    
	/**
	 * Returns null, not an empty string, when nothing has been saved.
	 */
	public static String readSearchHistory(Context context) {
    	SharedPreferences preferences = context.getSharedPreferences(PRE_FIELD_SEARCHHISTORY_DATA, Context.MODE_MULTI_PROCESS);
    	String historydata = preferences.getString(PRE_FIELD_SEARCHHISTORY_DATA, null);
    	
        return historydata;
    }

	/**
	 * The double is stored as its decimal text, e.g. 31.2304 becomes "31.2304", in a file named
	 * latitude; a null context makes the call do nothing.
	 */
	public static void saveLatitude(Context context, double result) {
        if (context == null)
            return;
        // 获取shared对象
        SharedPreferences preferences = context.getSharedPreferences(PRE_FIELD_LATITUDE,
                Context.MODE_MULTI_PROCESS);
        // 获取sharedPreferences的editor(编辑器)
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRE_FIELD_LATITUDE, String.valueOf(result));
        editor.commit();
    }
    
	/**
	 * Parses the text written by saveLatitude back with Double.valueOf. A null context or a
	 * missing value gives 0, so a stored 0.0 and a missing value look the same.
	 */
	public static double readLatitude(Context context) {
        if (context == null)
            return 0;
        SharedPreferences preferences = context.getSharedPreferences(PRE_FIELD_LATITUDE,
                Context.MODE_MULTI_PROCESS);
        String result = preferences.getString(PRE_FIELD_LATITUDE, "");
        // nothing saved yet
        if (result == null || result.length() == 0)
            return 0;
        return Double.valueOf(result);
    }
    
    /**
     * Same scheme as saveLatitude, in its own file named longitude.
     */
    public static void saveLongitude(Context context, double result) {
        if (context == null)
            return;
        // 获取shared对象
        SharedPreferences preferences = context.getSharedPreferences(PRE_FIELD_LONGITUDE,
                Context.MODE_MULTI_PROCESS);
        // 获取sharedPreferences的editor(编辑器)
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRE_FIELD_LONGITUDE, String.valueOf(result));
        editor.commit();
    }
    
    /**
     * Mirror of readLatitude: gives 0 on a null context or when no value is stored.
     */
    public static double readLongitude(Context context) {
        if (context == null)
            return 0;
        SharedPreferences preferences = context.getSharedPreferences(PRE_FIELD_LONGITUDE,
                Context.MODE_MULTI_PROCESS);
        String result = preferences.getString(PRE_FIELD_LONGITUDE, "");
        // nothing saved yet
        if (result == null || result.length() == 0)
            return 0;
        return Double.valueOf(result);
    }

	/**
	 * Writes true under the literal key authorited, the same string as PRE_FIELD_AUTHORITIED, in
	 * general_settings; no method in this class writes false there.
	 */
	public static void setAuthorised(Context context) {
		if (context == null)
			return;
		// 获取shared对象
		SharedPreferences preferences = context.getSharedPreferences(PRE_FILENAME_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		// 获取sharedPreferences的editor(编辑器)
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("authorited",true);
		editor.commit();
	}
	
	/**
	 * Reads false until setAuthorised has run, and false on a null context.
	 */
	public static boolean readAuthorised(Context context) {
		if (context == null)
			return false;
        SharedPreferences sp = context.getSharedPreferences(PRE_FILENAME_SETTINGS, Context.MODE_MULTI_PROCESS);
        return sp.getBoolean("authorited", false);
	}

    /**
     * Shares the general_settings file with the authorised flag, under the key need_set_ps.
     */
    public static void setNeedSetPS(Context context, boolean need) {
        if (context == null)
            return;
        SharedPreferences preferences = context.getSharedPreferences(PRE_FILENAME_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PRE_FIELD_NEEDSET_PS,need);
        editor.commit();
    }

    /**
     * False when the flag is unset or the context is null.
     */
    public static boolean readNeedSetPS(Context context) {
        if (context == null)
            return false;
        SharedPreferences sp = context.getSharedPreferences(PRE_FILENAME_SETTINGS, Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(PRE_FIELD_NEEDSET_PS, false);
    }
	
	/**
	 * The static cache is updated before the write so readToken sees it at once.
	 */
	public static void saveToken(Context context, String value) {
		token = value;
		
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_TOKEN, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PRE_FIELD_TOKEN, value);
		
		editor.commit();
	}
	
	
	
	
	/**
	 * Checks the cache first: once a non-null token is known, later calls return it without
	 * opening the file, even if another process has since changed the stored value.
	 */
	public static String readToken(Context context) {
		
		if(token != null)
			return token;
		
		// With no cached token and no context, returns an empty string and leaves the cache null,
		// so a later call that has a context still reads the file.
		if (context == null)
			return "";
		
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_TOKEN, Context.MODE_MULTI_PROCESS);
		
		// If no token is stored, this stays null and null is returned, so the next call reads the
		// file again.
		token = preferences.getString(PRE_FIELD_TOKEN, null);
		
		return token;
	}
	
	/**
	 * While true, readUpdateTime reports 0 for every state; readPostUpdateTime ignores this flag.
	 */
	public static boolean updateTimeInvalid = false;
	
	/**
	 * The key is the state string followed by updateTime, e.g. state "home" gives the key
	 * "homeupdateTime", so each state keeps its own timestamp in the update_time file.
	 */
	public static void saveUpdateTime(Context context, String state, long updateTime){
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_UPDATETIME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putLong(state + PRE_FIELD_UPDATETIME, updateTime);
		editor.commit();
	}
	
	/**
	 * Returns 0 when the flag is set or when no time was saved for this state.
	 */
	public static long readUpdateTime(Context context, String state){
		
		if(updateTimeInvalid)
			return 0l;
			
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_UPDATETIME, Context.MODE_MULTI_PROCESS);
		return preferences.getLong(state + PRE_FIELD_UPDATETIME, 0l);
	}

	/**
	 * Same lookup as readUpdateTime, but it always returns the stored value, even while
	 * updateTimeInvalid is true.
	 */
	public static long readPostUpdateTime(Context context, String state) {
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_UPDATETIME, Context.MODE_MULTI_PROCESS);
		return preferences.getLong(state + PRE_FIELD_UPDATETIME, 0l);
	}
	
	/**
	 * Uses the same state-plus-updateTime key as saveUpdateTime, but in the net_data file, so a
	 * state's cached data and its timestamp sit under equal keys in different files.
	 */
	public static void saveNetData(Context context, String state, final String data){
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_NETDATA, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(state + PRE_FIELD_UPDATETIME, data);
		editor.commit();
	}
	/**
	 * Null when no data was cached for the state.
	 */
	public static String readNetData(Context context, String state){
		SharedPreferences preferences = context.getSharedPreferences(PRE_FILENAME_NETDATA,Context.MODE_MULTI_PROCESS);
		return preferences.getString(state + PRE_FIELD_UPDATETIME,null);
	}
	
	public static void saveCouponCurrSize(Context context, int currentSize) {
		
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_COUPON, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PRE_FIELD_COUPON_CURRSIZE, currentSize);
		editor.commit();
	}
	public static int readCouponCurrSize(Context context) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_COUPON, Context.MODE_MULTI_PROCESS);
		// Falls back to 0 when no current size has been saved.
		return preferences.getInt(PRE_FIELD_COUPON_CURRSIZE, 0);
	}
	
	public static void saveCouponSize(Context context, int size) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_COUPON, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PRE_FIELD_COUPON_SIZE, size);
		editor.commit();
	}
	
	public static int readCouponSize(Context context) {

		// 获取shared对象
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_COUPON, Context.MODE_MULTI_PROCESS);
		// Falls back to 20 when no size has been saved, unlike the current size, which falls back
		// to 0.
		return preferences.getInt(PRE_FIELD_COUPON_SIZE, 20);
	}

	/**
	 * The caller chooses the key, so each key is an independent switch in the message file.
	 */
	public static void saveMessageSwitch(Context context, String key, boolean result) {

		// 获取shared对象
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_MESSAGE, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean(key, result);
		editor.commit();
	}
	
	public static boolean readMessageSwitch(Context context, String key) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_MESSAGE, Context.MODE_MULTI_PROCESS);
		// Unset switches read as true, so a switch counts as on until it is saved as false.
		return preferences.getBoolean(key, true);
	}
	
	/**
	 * Resets one caller-chosen counter in the remind file to 0 rather than removing the key.
	 */
	public static void clearRemindInfo(Context context, String key) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_REMIND, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt(key, 0);
		editor.commit();
	}
	
	/**
	 * Reads unread_message (0 if absent) and stores one less, e.g. 3 becomes 2. There is no lower
	 * bound, so starting from 0 it stores -1.
	 */
	public static void decreaseMessageNum(Context context) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_REMIND, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		
		int m = preferences.getInt(PRE_FIELD_MESSAGE, 0);
		
		editor.putInt(PRE_FIELD_MESSAGE, --m);
		editor.commit();
	}
	
	/**
	 * Stores the count together with the current time, so readDiggCount can tell which day the
	 * count belongs to.
	 */
	public static void saveDiggCount(Context context, int count) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_DIGG, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(PRE_FIELD_DIGG_COUNT, count);
		editor.putLong(PRE_FIELD_DIGG_LASTTIME, System.currentTimeMillis());
		editor.commit();
	}
	
	/**
	 * Returns the stored count only if it was saved on the same day as now. It judges this by
	 * formatting both times with AbDateUtil.dateFormatYMD and comparing the two strings; otherwise
	 * it returns 0.
	 */
	public static int readDiggCount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_DIGG, Context.MODE_MULTI_PROCESS);

		long lastTime = preferences.getLong(PRE_FIELD_DIGG_LASTTIME, 0);
		long currentTime = System.currentTimeMillis();
		
		String lastDay = AbDateUtil.getStringByFormat(lastTime, AbDateUtil.dateFormatYMD);
		String currentDay = AbDateUtil.getStringByFormat(currentTime, AbDateUtil.dateFormatYMD);

		// Example: a count of 3 saved earlier today reads back as 3, and the same count reads as 0
		// once the formatted date has changed. With nothing saved, lastTime is 0, whose formatted
		// date differs from today's, so the result is 0.
		return  lastDay.equals(currentDay) ? preferences.getInt(PRE_FIELD_DIGG_COUNT, 0) : 0;
	}
	
	/**
	 * Refreshes only the status timestamp and leaves the stored status as it is.
	 */
	public static void saveDiggingStatusTime(Context context) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_DIGG, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putLong(PRE_FIELD_DIGG_STATUS_TIME, System.currentTimeMillis());
		editor.commit();
	}
	
	public static long readDiggingStatusTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_DIGG, Context.MODE_MULTI_PROCESS);

		return preferences.getLong(PRE_FIELD_DIGG_STATUS_TIME, 0); 
	}	
	
	/**
	 * Gives 0 when no status has been saved.
	 */
	public static int readDiggingStatus(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_DIGG, Context.MODE_MULTI_PROCESS);

		return preferences.getInt(PRE_FIELD_DIGG_STATUS, 0);
	}
	
	/**
	 * Writes the status and its timestamp in one commit, so the status time moves with every
	 * status change as well as with saveDiggingStatusTime.
	 */
	public static void saveDiggingStatus(Context context, int status) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_DIGG, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(PRE_FIELD_DIGG_STATUS, status);
		editor.putLong(PRE_FIELD_DIGG_STATUS_TIME, System.currentTimeMillis());
		editor.commit();
	}
	
	/**
	 * Returns the prize list string exactly as saved, or an empty string when none has been saved.
	 */
	public static String readDiggingPrize(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_DIGG, Context.MODE_MULTI_PROCESS);

		return preferences.getString(PRE_FIELD_DIGG_PRIZELIST, "");
	}
	
	public static void saveDiggingPrize(Context context, String jsonString) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_DIGG, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(PRE_FIELD_DIGG_PRIZELIST, jsonString);
		editor.commit();
	}
	
	/**
	 * Kept under its own key, so saving gotten prizes never overwrites the prize list.
	 */
	public static String readGottenPrize(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_DIGG, Context.MODE_MULTI_PROCESS);

		return preferences.getString(PRE_FIELD_GOTTEN_PRIZELIST, "");
	}
	
	public static void saveGottenPrize(Context context, String jsonString) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_DIGG, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(PRE_FIELD_GOTTEN_PRIZELIST, jsonString);
		editor.commit();
	}
	
	/**
	 * Hint flags live in their own file, digg_hint_status, not in digg; each caller-chosen field
	 * reads false until it is saved.
	 */
	public static boolean readDiggHintStatus(Context context, String field) {
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_HINTSTATUS_DIGG, Context.MODE_MULTI_PROCESS);

		return preferences.getBoolean(field, false);
	}	
	
	public static void saveDiggHintStatus(Context context, String field, boolean status) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_HINTSTATUS_DIGG, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(field, status);
		editor.commit();
	}
	
	/**
	 * Reads the string written by saveDiggingScore; gives an empty string when none has been
	 * saved.
	 */
	public static String readDiggScore(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_DIGG, Context.MODE_MULTI_PROCESS);

		return preferences.getString(PRE_FIELD_DIGG_SCORE, "");
	}
	
	public static void saveDiggingScore(Context context, String jsonString) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_DIGG, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(PRE_FIELD_DIGG_SCORE, jsonString);
		editor.commit();
	}

    /**
     * Stored under enable_cache in the web_cache_setting file.
     */
    public static void saveWebCacheSwitch(Context cxt, boolean ret) {
        SharedPreferences preferences = cxt.getSharedPreferences(PRE_FILENAME_WEBCACHE_SETTING, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("enable_cache", ret);
        editor.commit();
    }

    /**
     * Caching counts as enabled until false is saved.
     */
    public static boolean readWebCacheSwitch(Context cxt) {
        SharedPreferences preferences = cxt.getSharedPreferences(PRE_FILENAME_WEBCACHE_SETTING, Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean("enable_cache", true);
    }

	/**
	 * The file name is also used as the key.
	 */
	public static void saveTimeGap(Context context, long value) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_TIME_GAP, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putLong(PRE_FILENAME_TIME_GAP, value);
		editor.commit();
	}
	
	/**
	 * Gives 0 when nothing has been saved.
	 */
	public static long readTimeGap(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_TIME_GAP, Context.MODE_MULTI_PROCESS);

		return preferences.getLong(PRE_FILENAME_TIME_GAP, 0);
	}
	
	/**
	 * The value argument comes before the key argument, unlike most put-style calls.
	 */
	public static void savePushIds(Context context, String result, String key) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_PUSH, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
    	
    	editor.putString(key, result);
    	editor.commit();
    }
    
	/**
	 * Gives an empty string for a key that was never saved.
	 */
	public static String readPushIds(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_PUSH, Context.MODE_MULTI_PROCESS);

		return preferences.getString(key, "");
	}

	/**
	 * Gives an empty string until saveInitData has stored the app data.
	 */
	public static String readInitData(Context context) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_INIT, Context.MODE_MULTI_PROCESS);

		return preferences.getString(PRE_FIELD_INITAPP_DATA, "");
	}
	
	public static void saveInitData(Context context, String jsonString) {

		SharedPreferences preferences = context.getSharedPreferences(
				PRE_FILENAME_INIT, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(PRE_FIELD_INITAPP_DATA, jsonString);
		editor.commit();
	}
}
