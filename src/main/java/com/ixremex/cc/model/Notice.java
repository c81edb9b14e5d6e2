/*
 * Holds one notice's text fields, each defaulting to an empty string. JSON "recive_time" fills
 * time, and the other fields use their own names.
 */
package com.ixremex.cc.model;

import com.google.gson.annotations.SerializedName;

public class Notice {
	
	@SerializedName("recive_time")
	public String time = "";
	public String title = "";
	public String image_url = "";
	public String notification_type = "";
	public String explain = "";
	public String url = "";
	public String notification_content = "";

}
