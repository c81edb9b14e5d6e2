package com.ixremex.cc.utils;

/**
 * 支付统计
 * 
 * 
 * @Title: PayLogRequest.java
 */
public class PayLogRequest {

	/**
	 * Pay log record; the amount and currency stay strings and are sent as given.
	 */
	public String WikiID;// 影片
	public String money;// 实付费用
	public String currency;// 币种
	public String time; // 支付时间
}
