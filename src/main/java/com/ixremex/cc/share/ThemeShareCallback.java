/*
 * Callback handed a map from each platform to its share parameters.
 */
package com.ixremex.cc.share;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
    
    public void doShare(HashMap<Platform, HashMap<String, Object>> shareParamsMap);
    
}
