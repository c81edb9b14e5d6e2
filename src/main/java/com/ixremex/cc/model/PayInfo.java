/*
 * Holds the strings clienttype, did, uid, softwareid and itemid, each starting empty.
 */
package com.ixremex.cc.model;

import java.io.Serializable;

public class PayInfo implements Serializable {

	public String clienttype = "";

	public String did = "";

	public String uid = "";

	public String softwareid = "";

	public String itemid = "";

}
