/*
 * Builds request addresses and parameters for the digg and diggsprite server APIs. Each method
 * creates a fresh HttpParamsUtil, adds the "api" and "med" values that select the server operation
 * with addParam, and adds the call's own arguments with addApiParam. It then either renders a GET
 * URI against serverUri or, in getDiggDoneUri, returns POST parameters. No state is shared between
 * calls except serverUri, so the methods can be called in any order. Nothing here sends a request;
 * callers pass the returned string or AbRequestParams on to the network layer.
 */
package com.ixremex.cc.digg;

import com.ab.http.AbRequestParams;
import com.ixremex.cc.Config;
import com.ixremex.cc.digg.model.DiggScore;
import com.ixremex.cc.protocol.HttpParamsUtil;

/**
 * <p>Description: 抽奖协议类. </p>
 */
public class DiggProtocol{

    /**
     * Chosen once, when the instance is created, by indexing Config.SNS_SERVER_URI with
     * Config.serverTypeId. A later change to serverTypeId does not affect an existing instance,
     * and an index outside the array makes construction throw ArrayIndexOutOfBoundsException.
     */
    public final String serverUri = Config.SNS_SERVER_URI[Config.serverTypeId];

    /**
     * 获取抽奖信息.
     * @param mid :商户id
     * @param wf  :抽奖方法
     * @return
     */
    public String getDiggLotteryUri(long mid , String wf){

        String urlString = "";
        HttpParamsUtil httpParamsUtil = new HttpParamsUtil();
        // The med and api pair picks the server operation, here find on digg; mid and wf below go
        // in as API arguments.
        httpParamsUtil.addParam("med", "find");
        httpParamsUtil.addParam("api", "digg");

        httpParamsUtil.addApiParam("mid", mid);

        httpParamsUtil.addApiParam("wf", wf);

        urlString = httpParamsUtil.generateGetUri(serverUri );
        return urlString;
    }

    /**
     * 获取排名.
     * @param mid :商户id
     * @param top :排名条数
     * @return
     */
    public String getDiggRankingUri(long mid , int top){

        String urlString = "";
        HttpParamsUtil httpParamsUtil = new HttpParamsUtil();
        httpParamsUtil.addParam("med", "ranking");
        httpParamsUtil.addParam("api", "digg");
        httpParamsUtil.addApiParam("mid", mid);
        // top is passed as given with no range check, so 0 or a negative count reaches the server
        // unchanged.
        httpParamsUtil.addApiParam("top", top);

        urlString = httpParamsUtil.generateGetUri(serverUri );
        return urlString;
    }

    /**
     * 完成 上报抽奖分数
     * @param diggScore
     * @return
     */
    public AbRequestParams getDiggDoneUri(DiggScore diggScore) {

        // Carries the same med=done, api=digg pair and the same seven score fields as
        // getDiggDoneUrl, but returns them as POST parameters instead of appending them to a GET
        // URI.
        HttpParamsUtil httpParamsUtil = new HttpParamsUtil();

        httpParamsUtil.addParam("med", "done");
        httpParamsUtil.addParam("api", "digg");

        // diggScore must not be null, or this first field read throws NullPointerException before
        // any parameter is built.
        httpParamsUtil.addApiParam("lid", diggScore.lid);
        httpParamsUtil.addApiParam("use_time", diggScore.use_time);
        httpParamsUtil.addApiParam("combo_hit", diggScore.combo_hit);
        httpParamsUtil.addApiParam("max_power", diggScore.max_power);
        httpParamsUtil.addApiParam("complete_rate", diggScore.complete_rate);
        httpParamsUtil.addApiParam("sprite_id", diggScore.sprite_id);
        httpParamsUtil.addApiParam("prize_num", diggScore.prize_num);

        return httpParamsUtil.generatePostParams();
    }

    /**
     * 完成 上报抽奖分数
     * @param diggScore
     * @return
     */
    public String getDiggDoneUrl(DiggScore diggScore) {
        // GET form of the score report: the same operation and seven fields as getDiggDoneUri,
        // rendered onto serverUri.
        String urlString = "";

        HttpParamsUtil httpParamsUtil = new HttpParamsUtil();

        httpParamsUtil.addParam("med", "done");
        httpParamsUtil.addParam("api", "digg");

        httpParamsUtil.addApiParam("lid", diggScore.lid);
        httpParamsUtil.addApiParam("use_time", diggScore.use_time);
        httpParamsUtil.addApiParam("combo_hit", diggScore.combo_hit);
        httpParamsUtil.addApiParam("max_power", diggScore.max_power);
        httpParamsUtil.addApiParam("complete_rate", diggScore.complete_rate);
        httpParamsUtil.addApiParam("sprite_id", diggScore.sprite_id);
        httpParamsUtil.addApiParam("prize_num", diggScore.prize_num);

        urlString = httpParamsUtil.generateGetUri(serverUri);
        return urlString;
    }

    /**
     * 分享 获取抽奖分数页面
     * @param lid  抽奖记录ID
     * @return
     */
    public String getShareUrl(long lid) {
        // Takes a long lid; an int argument resolves to the getShareUrl(int) overload instead,
        // which adds api before med.
        String urlString = "";
        HttpParamsUtil httpParamsUtil = new HttpParamsUtil();
        httpParamsUtil.addParam("med", "score_share_url");
        httpParamsUtil.addParam("api", "digg");

        httpParamsUtil.addApiParam("lid", lid);
        urlString = httpParamsUtil.generateGetUri(serverUri);
        return urlString;
    }

    /**
     * 动画列表
     * @return
     */
    public String getSpriteStylesUri() {

        String urlString = "";
        HttpParamsUtil httpParamsUtil = new HttpParamsUtil();
        httpParamsUtil.addParam("med", "getlist");
        httpParamsUtil.addParam("api", "diggsprite");

        urlString = httpParamsUtil.generateGetUri(serverUri );
        return urlString;
    }

    /**
     * mid and limit are optional filters that are added only when greater than zero. For example,
     * getWinningIfnoUri(0, 20) sends only limit=20 besides api=digg and med=news.
     */
    public String getWinningIfnoUri(int mid, int limit) {

    	String urlString = "";
    	HttpParamsUtil httpParamsUtil = new HttpParamsUtil();
    	httpParamsUtil.addParam("api", "digg");
    	httpParamsUtil.addParam("med", "news");
    	if(mid > 0)
    		httpParamsUtil.addApiParam("mid", mid);
    	if(limit > 0)
    		httpParamsUtil.addApiParam("limit", limit);

    	urlString = httpParamsUtil.generateGetUri(serverUri );
    	return urlString;
    }

    /**
     * Chosen for int arguments. It builds the same score_share_url request as the long version,
     * with lid as the only API argument.
     */
    public String getShareUrl(int lid) {
        String urlString = "";
        HttpParamsUtil httpParamsUtil = new HttpParamsUtil();
        httpParamsUtil.addParam("api", "digg");
        httpParamsUtil.addParam("med", "score_share_url");

        httpParamsUtil.addApiParam("lid", lid);
        urlString = httpParamsUtil.generateGetUri(serverUri);
        return urlString;
    }
}
