/*
 * Holds the payment endpoint URLs, each a page path added to one base address passed through
 * Config.url, for order history, the current order, payment status and submitting a payment.
 */
package com.ixremex.cc.activitis;

import com.ixremex.cc.Config;

public class UserInfoHttpService
{

	private static final String PAY_BASE_HTTP_URL = Config.url("https://pay.streamsite.example");
	public static final String URL_GET_ORDER_LIST = PAY_BASE_HTTP_URL + "/getPayHistory.html";
	public static final String URL_CHECK_USER_PAY_INFO = PAY_BASE_HTTP_URL + "/getCurrentOrder.html";
	public static final String URL_CHECK_PAY_STATUS = PAY_BASE_HTTP_URL + "/checkPayStat.html";
	public static final String URL_COMMIT_PAY_INFO = PAY_BASE_HTTP_URL + "/toPay.html";

}
