/*
 * Holds one actor's head, id and name, read from Gson keys of the same names, each starting as an
 * empty string.
 */
package com.ixremex.cc.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 演员信息
 */
public class Actor implements Serializable{

    @SerializedName("actor_head")
    public String actor_head="";
    @SerializedName("actor_id")
    public String actor_id="";
    @SerializedName("actor_name")
    public String actor_name="";

}
