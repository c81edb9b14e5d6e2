/*
 * Summary of a home-page category, read by Gson from the keys id, name, englishName and
 * displayOrder and stored by the ORM in the Classification table. The server id lands in the vid
 * column, while local_id is a separate primary key that JSON never sets.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 首页分类摘要信息
 */
@Table(name = "Classification")
public class VideoType implements Serializable {

    @Column(name = "vid")
    @SerializedName("id")
    public String typeId = "";

    @Column(name = "name")
    @SerializedName("name")
    public String typeName = "";

    @Column(name = "englishName")
    @SerializedName("englishName")
    public String englishName = "";

    @Column(name = "displayOrder")
    @SerializedName("displayOrder")
    public int displayOrder;

    @Column(name = "local_id")
    @Id
    public int _id;

}
