/*
 * Prize entry read with Gson, using keys prefixed ad_ and m_. id starts at -1, which stays when
 * the JSON has no ad_id.
 */
package com.ixremex.cc.digg.model;

import com.google.gson.annotations.SerializedName;

public class Prize {

		@SerializedName("ad_id")
		public long id=-1;
    // 券名称
    @SerializedName("ad_title")
    public String name;
    
    @SerializedName("ad_type")
    public int type;
    
    @SerializedName("resource_url")
    public String prizeUrl ="https://www.baidu.com/";
    
    @SerializedName("m_lat")
    public double lat;
    
    @SerializedName("m_lon")
    public double lng;
}
