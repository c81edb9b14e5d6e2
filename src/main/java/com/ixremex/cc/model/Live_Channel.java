/*
 * Plain holder of twelve public string fields with no annotations, each null until set.
 */
package com.ixremex.cc.model;

public class Live_Channel {

	public String liveSource;
	public String live_id;
	public String live_typeid;
	public String live_name;
	public String img_url;
	public String explain;
	public String pic_url;
	public String source_address;
	public String title;
	public String live_num;
	public String content;
	public String status;

}
