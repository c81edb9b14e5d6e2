package com.ixremex.cc.model;

/**
 * 活动. Same keys as Notice, matched by the field names.
 */
public class Event {

	/**
	 * Empty defaults stay when the reply lacks a key.
	 */
	public String image_url = "";
	public String explain = "";

}
