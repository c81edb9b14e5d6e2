package com.ixremex.cc.db;

import android.content.Context;

import com.ab.db.orm.AbDBHelper;
import com.ixremex.cc.model.SearchTxtHistory;
import com.ixremex.cc.model.Video;
import com.ixremex.cc.model.VideoProfile;
import com.ixremex.cc.model.VideoProfileDownload;
import com.ixremex.cc.model.VideoTag;

/**
 * <p>Description: 手机数据库操作 </p>
 */
public class DBInsideHelper extends AbDBHelper {

    // 数据库名
    private static final String DBNAME = "vegovideo";
    // 数据库版本
    private static final int DBVERSION = 4;
    // 需要建的表
    private static final Class<?>[] clazz = {Video.class, VideoProfile.class, VideoProfileDownload.class, SearchTxtHistory.class, VideoTag.class};

    /**
     * Instantiates a new ab db open helper.
     *
     * @param context the context
     */
    public DBInsideHelper(Context context) {

        // The listed classes set the tables, and DBVERSION has to change whenever that list or a
        // table's columns change, or existing installs keep the old schema.
        super(context, DBNAME, null, DBVERSION, clazz);
    }

}
