/*
 * Reports a play record to the server with a GET request whose full URI UserProtocol builds from
 * the four string arguments. The URI is logged at debug level, and the response is ignored through
 * empty callbacks.
 */
package com.ixremex.cc.utils;

import android.util.Log;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.protocol.UserProtocol;
import com.ixremex.vego.model.ErrorInfo;

public class UpLoadRecordUtils {
    /**
     * Created on the first saveRecord call from the MainApplication instance and reused
     * afterwards.
     */
    private static AbHttpUtil mAbHttpUtil = null;

    public static void saveRecord(String aid, String vid, String playtime, String totlatime) {
        if (mAbHttpUtil == null) {
            mAbHttpUtil = AbHttpUtil.getInstance(MainApplication.getInstance());
        }

        //请求数据
        UserProtocol cProtocol = new UserProtocol();

        String abUri = cProtocol.saveRecordGetUri(aid, vid, playtime, totlatime);

        Log.d("UpLoadRecordUtils", abUri);

        mAbHttpUtil.get(abUri, new JsonObjectHttpResponseListener<Object>(Object.class) {
            @Override
            public void onSuccess(int statusCode, Object data, String tag) {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onError(ErrorInfo mError) {

            }

        }, "");
    }
}
