/*
 * Gson target for the tab list response: tab_types becomes vedioTagList, and types_change keeps
 * its empty default when the key is missing.
 */
package com.ixremex.cc.model;

import com.ixremex.vego.model.SuperJson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 视频类型
 */
public class VideoTagJson extends SuperJson {

    public String types_change = "";
    @SerializedName("tab_types")
    public List<VideoTag> vedioTagList;
}
