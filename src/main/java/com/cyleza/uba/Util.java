package com.cyleza.uba;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

	/** The current time as yyyyMMddHHmmss, safe to use in a file name. */
	public static String getTimeStr() {
		// Fixed-width digits make these strings sort in time order. Locale.US keeps the digits
		// ASCII.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

}
