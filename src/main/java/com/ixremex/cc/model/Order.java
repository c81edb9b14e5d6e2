/*
 * Holds uid, itemid, stat, createtime and currencycode as strings, each null until set.
 */
package com.ixremex.cc.model;

import com.ixremex.vego.model.SuperJson;

public class Order extends SuperJson {

	public String uid;
	public String itemid;
	public String stat;
	public String createtime;
	public String currencycode;

}
