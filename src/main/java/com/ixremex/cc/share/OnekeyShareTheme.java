/*
 * Lists the two theme values a quick-share screen can choose between.
 */
package com.ixremex.cc.share;

/** 快捷分享界面的主题 */
@SuppressWarnings("ALL")
public enum OnekeyShareTheme {
    
    CLASSIC, SKYBLUE
    
}
