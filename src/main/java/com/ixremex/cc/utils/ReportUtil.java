/*
 * Collects shared reporting settings: the config and report endpoints, static flags for buffer and
 * play reporting, integer tags for content categories and actions, and a lookup of the device's
 * local IPv4 address. The flags are plain mutable statics, so every caller sees and changes one
 * process-wide value.
 */
package com.ixremex.cc.utils;

import com.ixremex.cc.Config;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class ReportUtil {
    
    public static final String LOG_CONTROL_URL = Config.url("http://update.example/app/config/?client=aphone");
    
    // 上报地址设置
    public static final String REPORTED_URL = Config.url("http://stat.example/ecom_mobile/");
    
    /**
     * Backing field for isFirstBufferReport and setFirstBufferReport; being public, it can also be
     * set directly.
     */
    public static boolean mIsFirstBufferReport = false;
    
    public static boolean isAppPlayReport = false;
    
    /**
     * 获取内部标识
     */
    public static final int ANIMATION_TAG = 19;
    
    public static final int ARTS_TAG = 20;
    
    public static final int DAILY = 21;
    
    public static final int WEEKLY = 22;
    
    public static final int TOTAL_RANK = 23;
    
    public static final int TV_TAG = 18;
    
    public static final int MOVIE_TAG = 17;
    
    public static final int DOWNLOAD = 16;
    
    public static final int CLEAR_HISTORY = 15;
    
    public static boolean isFirstBufferReport() {
        return mIsFirstBufferReport;
    }
    
    public static void setFirstBufferReport(boolean flag) {
        mIsFirstBufferReport = flag;
    }
    
    public static String getLocalIp() {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // The label lets the inner loop end both loops at the first match.
            out: while (en.hasMoreElements()) {
                
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        if (inetAddress != null) {
                            if (inetAddress.getHostAddress() != null) {
                                ipaddress = inetAddress.getHostAddress().toString();
                                break out;
                            }
                        }
                    }
                }
            }
            
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the method then returns the empty string.
            e.printStackTrace();
        }
        return ipaddress;
    }
    
}
