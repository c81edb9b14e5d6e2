/*
 * Holds static constants used elsewhere: a request path ending in a query mark, several integer
 * codes, three of them consecutive, and an app identifier string.
 */
package com.cyleza.uba;

public class Constant {
	public static final String baseURL = "/rest.php?";
	
	public static final int REGTYPE = 2;
	  
    public static final int MSG_REGISTER_CLIENT = 0x10000000;
    public static final int MSG_UNREGISTER_CLIENT = 0x10000001;
    public static final int MSG_BROADCAST_BEACONS = 0x10000002;
    
    public static final int RESULT_SHARE_CHANNEL = 16;
    
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
