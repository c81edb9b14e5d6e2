/*
 * Holds one photo URL in a Serializable object, so it can travel in a Bundle.
 */
package com.ixremex.cc.adapter;

import java.io.Serializable;

/**
 * 商家图片
 */
public class MerchantPic implements Serializable {

	public String photoUrl;
}
