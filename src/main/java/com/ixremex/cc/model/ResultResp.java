/*
 * Carries one boolean result that stays false unless something sets it.
 */
package com.ixremex.cc.model;

public class ResultResp {

	public boolean result = false;

}
