/*
 * Callback that receives a platform together with its share parameters.
 */
package com.ixremex.cc.share;

import cn.sharesdk.framework.Platform;

/** OnKeyShare自定义分享内容接口 */
public interface ShareContentCustomizeCallback {
    
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
    
}
