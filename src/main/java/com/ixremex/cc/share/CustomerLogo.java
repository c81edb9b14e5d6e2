package com.ixremex.cc.share;

import android.graphics.Bitmap;
import android.view.View;

/**
 *
 * ClassName: CustomerLogo <br/>
 * Function: 自定义图标的类 <br/>
 */
@SuppressWarnings("ALL")
public class CustomerLogo {
    
    /**
     * Text shown under the icon; the icon's images and click action are set in the fields below.
     */
    public String label;
    /** 图标在九宫格中的图片，依次为点击前的图片，点击后的图片 */
    public Bitmap enableLogo, disableLogo;
    /** 自定义图标的点击监听 */
    public View.OnClickListener listener;
    
}
