// Stand-in for AndBase's AbDateUtil: formats a time in milliseconds with a date pattern.
package com.ab.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AbDateUtil {

	public static final String dateFormatYMD = "yyyy-MM-dd";

	public static String getStringByFormat(long milliseconds, String format) {
		return new SimpleDateFormat(format).format(new Date(milliseconds));
	}
}
