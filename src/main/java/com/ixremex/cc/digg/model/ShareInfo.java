/*
 * Holds only the share link, read from the JSON key "url" into share_url.
 */
package com.ixremex.cc.digg.model;

import com.google.gson.annotations.SerializedName;

public class ShareInfo {
    @SerializedName("url")
    public String share_url;

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

}
