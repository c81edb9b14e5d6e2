/*
 * Result reply like PrizeInfo, but with a numeric my_rank and no preset values. coupons has no
 * @SerializedName, so it is read from the JSON key "coupons" rather than "ads".
 */
package com.ixremex.cc.digg.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ResultInfo {
	
	public long my_rank;
	
	public String share_url;
	
	public long getMy_rank() {
		return my_rank;
	}
	public void setMy_rank(long my_rank) {
		this.my_rank = my_rank;
	}
	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	
	
    public Prize[] coupons;
    /**
     * 转换为JSON时记录的本地时间.
     */
    public long localTime;
    
    
    /**
     * Stamps localTime on the argument first. A null argument returns an empty string through the
     * caught exception.
     */
    public static String toJsonString(ResultInfo prizeInfo) {

		String jsonString = "";
		try {
			// 记录对象转换时的本地时间.
			prizeInfo.recordLocalTime();
			Gson gson = new GsonBuilder().create();
			jsonString = gson.toJson(prizeInfo);
		} catch (Exception e) {
		}
		return jsonString;
	}

	/**
	 * Despite its name, returns a ResultInfo, or null when parsing throws.
	 */
	public static ResultInfo toPrizeInfo(String jsonString) {

		ResultInfo prizeInfo = null;
		try {
			Gson gson = new GsonBuilder().create();
			prizeInfo = gson.fromJson(jsonString, ResultInfo.class);
		} catch (Exception e) {
		}
		return prizeInfo;
	}

	/**
	 * 记录当前本地时间.
	 */
	public void recordLocalTime() {

	    localTime = System.currentTimeMillis();
	}
}
