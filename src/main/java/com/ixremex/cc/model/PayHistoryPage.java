/*
 * Paging values that start at page number 1 with a page size of 200.
 */
package com.ixremex.cc.model;

import java.io.Serializable;

public class PayHistoryPage implements Serializable {

	public int pagesize = 200;

	public int pagenum = 1;
}
