/*
 * Wraps a list of Order objects in orderlist, which is null until set.
 */
package com.ixremex.cc.model;

import com.ixremex.vego.model.SuperJson;

import java.util.List;

public class OrderListJson extends SuperJson {

	public List<Order> orderlist;

}
