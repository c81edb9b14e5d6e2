/*
 * Plain data holder pairing a WikiID with a time string.
 */
package com.ixremex.cc.utils;

public class UpdateLogRequest {
    public String WikiID;
    public String time;
}
