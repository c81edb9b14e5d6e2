/*
 * Holds three prize counters, each starting at 0 with a getter and setter. The fields are
 * package-private, so classes in this package can also read and write them directly. The setters
 * accept any int, including negatives.
 */
package com.ixremex.cc.digg.model;

public class DigPrizeNum {

    int digg_hongbaoNum = 0;//红包奖券数量
    int digg_cionNum = 0;//金币奖券数量
    int digg_gemNum = 0;//宝石数量

    /**
     * 获取红包奖券数量
     * @return
     */
    public int getDigg_hongbaoNum() {
        return digg_hongbaoNum;
    }

    public void setDigg_hongbaoNum(int digg_hongbaoNum) {
        this.digg_hongbaoNum = digg_hongbaoNum;
    }

    /**
     * 获取金币奖券数量
     * @return
     */
    public int getDigg_cionNum() {
        return digg_cionNum;
    }

    public void setDigg_cionNum(int digg_cionNum) {
        this.digg_cionNum = digg_cionNum;
    }

    /**
     * 获取宝石数量
     * @return
     */
    public int getDigg_gemNum() {
        return digg_gemNum;
    }

    public void setDigg_gemNum(int digg_gemNum) {
        this.digg_gemNum = digg_gemNum;
    }
}
