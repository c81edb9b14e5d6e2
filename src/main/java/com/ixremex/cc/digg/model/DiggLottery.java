/*
 * Parsed form of the lottery preparation reply, converted to and from JSON with Gson.
 */
package com.ixremex.cc.digg.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * 抽奖预处理返回信息转换类.
 */
public class DiggLottery {

	/**
	 * Mapped to the JSON key "lid", not "id". These initial values remain when the JSON lacks a
	 * key and Gson builds the object through the implicit no-arg constructor.
	 */
	@SerializedName("lid")
	public long id = 1;
	public long mid = 5;
	public String mname = "示例商户";
	public int prize_num = 10;
	public DiggSpriteStyle sprite = new DiggSpriteStyle();
	/**
	 * 转换为JSON时记录的本地时间.
	 */
	public long localTime;

	
	/**
	 * Returns null on any parse exception.
	 */
	public static DiggLottery toDiggLottery(String jsonString) {

		DiggLottery diggLottery = null;
		try {
			Gson gson = new GsonBuilder().create();
			diggLottery = gson.fromJson(jsonString, DiggLottery.class);
		} catch (Exception e) {
		}
		return diggLottery;
	}

	/**
	 * Stamps localTime on the passed object before serializing, so the JSON carries the time of
	 * conversion. A null argument ends in a caught exception and an empty string.
	 */
	public static String toJsonString(DiggLottery diggLottery) {

		String jsonString = "";
		try {
			// 记录对象转换时的本地时间.
			diggLottery.recordLocalTime();
			Gson gson = new GsonBuilder().create();
			jsonString = gson.toJson(diggLottery);
		} catch (Exception e) {
		}
		return jsonString;
	}

	/**
	 * 记录当前本地时间.
	 */
	public void recordLocalTime() {

		localTime = System.currentTimeMillis();
	}
}
