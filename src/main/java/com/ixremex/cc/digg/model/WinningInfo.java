/*
 * Plain holder for one winning record and its prizes.
 */
package com.ixremex.cc.digg.model;

public class WinningInfo {
    
	public int mid;
	public long lid;
	public int uid;
	public String prize_num;	
	public String merchant_name;
	public Prize[] prize;

}
