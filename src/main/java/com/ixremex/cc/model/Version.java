/*
 * Holds version data: must_update fills ismust, download_url fills url and update_message fills
 * remark.
 */
package com.ixremex.cc.model;

import com.google.gson.annotations.SerializedName;

/**
 * 版本信息
 */
public class Version {

	public long versionCode=0;
	public String versionName="";
	
	@SerializedName("must_update")
	public int ismust;
	@SerializedName("download_url")
	public String url;
	@SerializedName("update_message")
	public String remark;

}
