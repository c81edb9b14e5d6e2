/*
 * Rewrites image URLs that carry the "original" size marker into a fixed 360x480 size variant, and
 * logs each result.
 */
package com.ixremex.cc.utils;

import android.text.TextUtils;
import android.util.Log;

public class ImageUrlUtil {
    
    public enum ImageType {
        RECEMEND_TOP, RECEMEND_LIST,MOVIE
    }
    
    public static final String ORIGINAL = "original";
    
    public static String formatUrl(String imageUrl, ImageType imageType) {
        // Every occurrence of "original" is replaced, not only the first, so ".../original/a.jpg"
        // becomes ".../360x480/a.jpg"; null, empty or marker-free URLs, and a null type, come back
        // unchanged.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains(ORIGINAL)) {
            if (imageType == ImageType.RECEMEND_TOP) {
                imageUrl = imageUrl.replace(ORIGINAL, "360x480");
            }else if (imageType == ImageType.RECEMEND_LIST) {
                imageUrl = imageUrl.replace(ORIGINAL, "360x480");
            }else if (imageType == ImageType.MOVIE) {
                imageUrl = imageUrl.replace(ORIGINAL, "360x480");
            }
        }
        // Log.d rejects a null message, so a null URL is logged as "null".
        Log.d("ImageUrlUtil",String.valueOf(imageUrl));
        return imageUrl;
    }
}
