package com.ixremex.cc.digg;

import android.content.Context;
import android.graphics.Typeface;

public class Utils {

	/** The typeface of the digg screens' texts. The app ships no font file, so it is the default one. */
	public static Typeface getTypeface(Context context) {
		// Callers get the platform's default typeface.
		return Typeface.DEFAULT;
	}

}
