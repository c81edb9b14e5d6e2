/*
 * Ranking reply read with Gson, holding my rank from "my_rank", the merchant name from "m_name", a
 * rank description, my score and the list of ranking entries. Fields are private and reached only
 * through the getters and setters. my_score is stored exactly as received or set, and only the two
 * score getters scale it down by 1000.
 */
package com.ixremex.cc.digg.model;

import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.util.List;

public class RankInfo {
    //我的排名
    @SerializedName("my_rank")
    private int myRank;
    /**
     * 排名的内容
     */
    private String rank_desc;
    //我摇的平均时间
    private double my_score;
    
    //商户名称
    @SerializedName("m_name")
    private String  merchantName;
    //排名列表
    private List<Rank> ranks;

    public int getMyRank() {
        return myRank;
    }

    public void setMyRank(int myRank) {
        this.myRank = myRank;
    }

    DecimalFormat df = new DecimalFormat("0.00");
    
    /**
     * 我摇的平均时间 
     * @return
     */
    public double getMy_score() {
    	// The stored value is divided by 1000 on every read; for example, a stored 1500 returns
    	// 1.5.
    	return my_score / 1000;
    }
    public String getStringMy_score() {
        // Uses the same division, formatted by df with two decimals, so a stored 1500 gives
        // "1.50".
        return df.format(my_score / 1000);
    }
    /**
     * @param my_score
     */
    public void setMy_score(float my_score) {
        this.my_score = my_score;
    }

    /**
     * 获取商户名称 
     * @return
     */
    public String getMerchantName() {
        return merchantName;
    }

    /**
     * 设置商户名称 
     * @param merchantName
     */
    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    /**
     * 获取中奖排名 
     * @return
     */
    public String getRank_desc() {
        return rank_desc;
    }

    /**
     * 设置中奖排名 
     * @param rank_desc
     */
    public void setRank_desc(String rank_desc) {
        this.rank_desc = rank_desc;
    }
    /**
     * 获取排名列表
     * @return
     */
    public List<Rank> getRanks() {
        return ranks;
    }

    /**
     * 设置排名列表 
     * @param ranks
     */
    public void setRanks(List<Rank> ranks) {
        this.ranks = ranks;
    }
}
