/*
 * Bundles the strings clienttype, did, uid, softwareid and stat, where stat starts as "1", with a
 * non-null page object that starts at page 1 with size 200.
 */
package com.ixremex.cc.model;

import java.io.Serializable;

public class PayHistoryInfo implements Serializable {

	public String clienttype = "";

	public String did = "";

	public String uid = "";

	public String softwareid = "";

	public String stat = "1";

	public PayHistoryPage page = new PayHistoryPage();
}
