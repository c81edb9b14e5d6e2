/*
 * Score report of one lottery run, converted to and from JSON with Gson. DiggProtocol reads lid
 * through prize_num from it to build the done request.
 */
package com.ixremex.cc.digg.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DiggScore {
	
	public long id;
	public long lid;
	public long use_time;
	public long combo_hit;
	public long max_power;
	public float complete_rate;
	public String sprite_id ;
	public int prize_num;
	public String record = "D";
	public String sprite_name = "";
	
	public static DiggScore toDiggScore(String jsonString) {

		// Unlike DiggLottery, a parse exception leaves this fresh default instance as the result
		// instead of null.
		DiggScore diggScore = new DiggScore();
		try {
			Gson gson = new GsonBuilder().create();
			diggScore = gson.fromJson(jsonString, DiggScore.class);
		} catch (Exception e) {
		}
		return diggScore;
	}

	public static String toJsonString(DiggScore diggScore) {

		String jsonString = "";
		try {
			Gson gson = new GsonBuilder().create();
			jsonString = gson.toJson(diggScore);
		} catch (Exception e) {
		}
		return jsonString;
	}
	
}
