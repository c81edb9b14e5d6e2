package com.ixremex.vego.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class InternetUtil {

	/** Asks the system to scan for Wi-Fi networks. */
	public static void scanWifi(Context context) {
		// The application context keeps the WifiManager from holding on to an Activity.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		wifiManager.startScan();
	}

}
