/*
 * Prize result holding ranks, a share link and the coupon list read from the JSON key "ads",
 * converted with Gson. my_rank and all_rank are strings that start as "1" and "2" until the JSON
 * or a setter replaces them.
 */
package com.ixremex.cc.digg.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class PrizeInfo {
	
	public String getMy_rank() {
		return my_rank;
	}

	public String getAll_rank() {
		return all_rank;
	}

	public void setAll_rank(String all_rank) {
		this.all_rank = all_rank;
	}
	
	public void setMy_rank(String my_rank) {
		this.my_rank = my_rank;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	
	public String my_rank = "1";
	
	public String all_rank = "2";
	
	public String share_url;

    @SerializedName("ads")
    public Prize[] coupons;
    /**
     * 转换为JSON时记录的本地时间.
     */
    public long localTime;
    
    
    /**
     * Sets localTime on the argument before serializing. A null argument ends in a caught
     * exception and an empty string.
     */
    public static String toJsonString(PrizeInfo prizeInfo) {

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
	 * Returns null if parsing throws.
	 */
	public static PrizeInfo toPrizeInfo(String jsonString) {

		PrizeInfo prizeInfo = null;
		try {
			Gson gson = new GsonBuilder().create();
			prizeInfo = gson.fromJson(jsonString, PrizeInfo.class);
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
