/*
 * Describes one tab category. Gson reads it from the tab_types list of VideoTagJson, and the ORM
 * stores it in the VideoTag table. The type field tells how the tab page is shown, and the int
 * constants name its known values.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 标签类型,除了"推荐","正在直播","全部标签"外
 * 将其他叫成类型
 */
@Table(name = "VideoTag")
public class VideoTag implements Serializable {
    public static final String TYPE_ID = "type_id";
    public static final String TYPE_NAME = "type_NAME";

    /**
     * Known values of type, matching the field's own comment. A tabpage_show_type outside 0 to 3
     * is still stored as received.
     */
    public static final int NOMOR_TYPE = 0;
    public static final int RECEMEND_TYPE = 1;
    public static final int LIVING_TYPE = 2;
    public static final int VARIETY_TYPE = 3;                // 综艺

    /**
     * The server id is a string read from the JSON key id and kept in the column named vid.
     */
    @Column(name = "vid")
    @SerializedName("id")
    public String type_id = "";

    @Column(name = "name")
    @SerializedName("name")
    public String typeName = "";

    @Column(name = "englishName")
    @SerializedName("englishName")
    public String englishName = "";

    /**
     * Local primary key with no JSON mapping, so it stays 0 on freshly parsed objects.
     */
    @Column(name = "local_id")
    @Id
    public int _id;

    /**
     * 正常为0: 0
     * 推荐为1 ==1
     * 正在直播为2 ==2
     * 综艺视频为3；
     */
    @Column(name = "type")
    @SerializedName("tabpage_show_type")
    public int type;

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
