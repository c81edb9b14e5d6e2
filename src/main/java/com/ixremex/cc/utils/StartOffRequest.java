/*
 * Plain data holder for a start time and an off time, both kept as strings.
 */
package com.ixremex.cc.utils;

public class StartOffRequest {
    public String startTime;
    public String offTime;
}
