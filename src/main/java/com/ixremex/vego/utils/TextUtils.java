package com.ixremex.vego.utils;

	/**
	 * 此类方法，判断字符串是否为空，或者是空字符
	 *
	 */
	public class TextUtils {
		public TextUtils() {
		}

		/**
		 * 判断字符串是否为空或者空字符
		 * @param str 要检查的字符串
		 * @return 为空或只含空白字符时返回 true
		 */
		public static boolean isEmptyOrSpacing(String str) {
			boolean ret = false;
			// Null and "" are caught before trim(), so trim() is never called on null.
			// Whitespace-only strings such as "  " also count as empty.
			if (android.text.TextUtils.isEmpty(str) || str.trim().length() == 0)
				ret = true;
			return ret;
		}
	}
