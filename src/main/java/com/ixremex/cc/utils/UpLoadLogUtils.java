/*
 * Sends user-action logs to a remote log service as POST requests whose responses are ignored.
 * uploadPlayLog turns a PlayLogRequest into a record with numbered keys and posts it together with
 * the base user parameters from DataUtils. The static uploadTimeoutLog posts an ErrorLogRequest's
 * time and URL to a separate error-log endpoint. Both take an AbHttpUtil from the MainApplication
 * instance, and their listeners have empty callbacks, so success, failure and error results are
 * all dropped.
 */
package com.ixremex.cc.utils;

import com.ixremex.cc.Config;
import android.app.Activity;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.JsonStringHttpResponseListener;
import com.ixremex.cc.MainApplication;
import com.ixremex.vego.model.ErrorInfo;
import com.google.gson.JsonElement;

public class UpLoadLogUtils {
    /**
     * Play-log endpoint, passed through Config.url when the class is loaded.
     */
    public static final String LOG_SERVER_URL = Config.url("http://log.example/usrAction/userActionCollectServlet");
    public static final String ACTION = "";
    private static AbHttpUtil mAbHttpUtil = null;

    /**
     * An instance method, unlike uploadTimeoutLog, so callers need an UpLoadLogUtils object; the
     * activity is used only to build the base parameters.
     */
    public void uploadPlayLog(Activity context, PlayLogRequest logInfo) {

        // Each field in the record is tagged by a position number followed by =, not by a field
        // name.
        final String TIME_START = "1=";
        final String TIME_END = "2=";
        final String TIME_FLAG = "3=";
        final String WIKI_ID = "4=";
        final String WIKI_NAME = "5=";
        final String TRANCE_FROM = "6=";
        final String TOTAL = "7=";
        final String PLAY = "8=";
        final String PLAY_TIME = "9=";
        final String VIDEO_ID = "10=";
        final String VIDEO_NAME = "11=";
        final String URL = "12=";
        AbRequestParams params = DataUtils.getBaseUserInfoMap(context);

        String gapSting = ",";
        String split = "{";
        StringBuffer buffer = new StringBuffer();
        // Builds {1=start,2=end,...,12=url}: twelve tag=value pairs joined by commas inside
        // braces. Values are appended as they are, and a null field appears as the text null.
        // Example: a startTime of 100 and an endTime of 160 start the record as {1=100,2=160,.
        buffer.append(split).append(TIME_START).append(logInfo.startTime).append(gapSting)//1
                .append(TIME_END).append(logInfo.endTime).append(gapSting)//2
                .append(TIME_FLAG).append(logInfo.classID).append(gapSting)//3
                .append(WIKI_ID).append(logInfo.WIKIID).append(gapSting)//4
                .append(WIKI_NAME).append(logInfo.WIKIName).append(gapSting)//5
                .append(TRANCE_FROM).append(logInfo.entranceID).append(gapSting)//6
                .append(TOTAL).append(logInfo.total).append(gapSting)//7
                .append(PLAY).append(logInfo.installments).append(gapSting)//8
                .append(PLAY_TIME).append(logInfo.playTime).append(gapSting)//9
                .append(VIDEO_ID).append(logInfo.videoID).append(gapSting)//10
                .append(VIDEO_NAME).append(logInfo.videoName).append(gapSting)//11
                .append(URL).append(logInfo.url);//12
        split = "}";
        buffer.append(split);

        final String content = buffer.toString();
        // The record goes in the data parameter with a play, prefix, e.g. play,{1=100,...}.
        params.put("data", "play,"+content);
        final AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(MainApplication.getInstance());

        mAbHttpUtil.post(LOG_SERVER_URL, params, new JsonStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, JsonElement data, String tag) {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onError(ErrorInfo mError) {

            }

        }, false);

    }

    /**
     * Adds code 4, the event time and the URL to the base user parameters and posts them to the
     * error-log endpoint; as with uploadPlayLog, the response is ignored.
     */
    public static void uploadTimeoutLog(Activity cxt, ErrorLogRequest uploadTimeoutLogInfo) {

        AbRequestParams params = DataUtils.getBaseUserInfoMap(cxt);
        params.put("code", "4");
        params.put("time", uploadTimeoutLogInfo.time);
        params.put("url", uploadTimeoutLogInfo.url);


        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(MainApplication.getInstance());

        mAbHttpUtil.post(Config.url("http://log.example/usrAction/errorLogServlet"), params, new JsonStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, JsonElement data, String tag) {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onError(ErrorInfo mError) {

            }

        }, false);
    }
}
