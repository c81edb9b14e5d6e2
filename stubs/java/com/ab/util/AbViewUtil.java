// Stand-in for AndBase's AbViewUtil: dip to pixel conversion.
package com.ab.util;

import android.content.Context;

public class AbViewUtil {

	public static int dip2px(Context context, float dipValue) {
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
