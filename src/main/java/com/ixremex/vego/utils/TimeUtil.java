/*
 * Formats and parses times with SimpleDateFormat in the default time zone, and turns a timestamp
 * into short relative labels. getPostTimeStr measures a time against the end of today, while
 * transferTime compares calendar year, month and day with now.
 */
package com.ixremex.vego.utils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	private static final String format1 = "yyyy-MM-dd HH:mm:ss";

	public static String formatCurrentTime() {
		// A new formatter is made on each call; SimpleDateFormat is not thread-safe, so a shared
		// one would need locking.
		SimpleDateFormat sdf = new SimpleDateFormat(format1);
		return sdf.format(System.currentTimeMillis());
	}

	public static String formatTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(time);
	}

	public static String formatTime(long time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(time);
	}
	
	public static String formatTime(Date time) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				format1);
		return sdf.format(time);
	}

	public static String getPostTimeStr(long longTime) {
		Date date = new Date(longTime);
		String strDate = formatTime(longTime);
		// date2 is today at 23:59:59, with the milliseconds of now kept, so every distance is
		// measured to the end of today, not to now. For a post at 10:00 today, time is about 14 h,
		// which skips the 15-minute case and yields "10:00".
		Date date2 = new Date();
		date2.setHours(23);
		date2.setMinutes(59);
		date2.setSeconds(59);
		long time = date2.getTime() - date.getTime();
		// 900000 ms is 15 minutes before the end of today.
		boolean justNow = time <= 900000L;
		// A quotient of 0 means the distance is under one day.
		boolean underOneDay = time / DateUtils.DAY_IN_MILLIS == 0L;
		boolean underTwoDays;
		String ret;
		// 0xa4cb800 is 172800000 ms, or 48 hours, so a time from yesterday gives 昨天.
		if (time / 0xa4cb800L == 0L)
			underTwoDays = true;
		else
			underTwoDays = false;
		if (justNow)
			ret = "刚刚";
		else if (underOneDay)
			ret = strDate.substring(11);
		else if (underTwoDays)
			ret = "昨天";
		else {
			boolean underThirtyDays;
			// 2592000 s is 30 days, but both branches format MM-dd, so the result is the same
			// either way.
			if (time / 2592000L / 1000L == 0L)
				underThirtyDays = true;
			else
				underThirtyDays = false;
			if (underThirtyDays)
				ret = (new SimpleDateFormat("MM-dd", Locale.CHINA)).format(date);
			else
				ret = (new SimpleDateFormat("MM-dd", Locale.CHINA)).format(date);
		}
		return ret;
	}

	public static String getPostTimeStr(String longTimeStr) {
		// Returns null when the text does not match "yyyy-MM-dd HH:mm".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", new Locale("ENGLISH", "CHINA"));
		try {
			Date myDate = sdf.parse(longTimeStr);
			return getPostTimeStr(myDate.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 传入时间参数，例如：2010-01-01 00:00:00
	 * 
	 * @param time
	 * @return 解析失败时返回当前时间
	 */
	public static Date parseTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat(format1);
		// Starts from now, so a text that fails to parse returns the current time.
		Date date = new Date();
		try {
			date = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;

	}
	
	public static long getTimeFromFormattedStr(String formattedTime, String formattedString) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(formattedString, new Locale("ENGLISH", "CHINA"));
			Date myDate = sdf.parse(formattedTime);
			return myDate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returns 0 (the epoch) when parsing fails.
		return 0;
	}

	public static String transferTime(long longTime) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);// 年
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd", Locale.CHINA);// 月
		SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm", Locale.CHINA);// 时分
		Date date1 = new Date(longTime);
		Date date2 = new Date();
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar1.setTime(date1);
		calendar2.setTime(date2);
		String strTime = null;
		// An earlier year gives the full date. In the same month, a day difference of 2 gives 前天,
		// 1 gives 昨天 and 0 gives HH:mm; anything else gives MM-dd. For example, the 31st seen on
		// the 1st of the next month falls through to "MM-dd", not 昨天.
		if (calendar1.get(Calendar.YEAR) < calendar2.get(Calendar.YEAR)) {
			// 往年
			strTime = sdf1.format(date1);
		} else if (calendar1.get(Calendar.MONTH) == calendar2
				.get(Calendar.MONTH)
				&& (calendar2.get(Calendar.DAY_OF_MONTH) - calendar1
						.get(Calendar.DAY_OF_MONTH)) == 2) {
			// 上上天
			strTime = "前天";
		} else if (calendar1.get(Calendar.MONTH) == calendar2
				.get(Calendar.MONTH)
				&& (calendar2.get(Calendar.DAY_OF_MONTH) - calendar1
						.get(Calendar.DAY_OF_MONTH)) == 1) {
			// 上一天
			strTime = "昨天";
		} else if (calendar1.get(Calendar.MONTH) == calendar2
				.get(Calendar.MONTH)
				&& calendar1.get(Calendar.DAY_OF_MONTH) == calendar2
						.get(Calendar.DAY_OF_MONTH)) {
			// 同一天
			strTime = sdf3.format(date1);
		} else {
			// 同一年且不是同一天
			strTime = sdf2.format(date1);
		}
		return strTime;
	}

	public static boolean isInSameDay(long time1, long time2) {
		Date date1 = new Date(time1);
		Date date2 = new Date(time2);

		// Compares year, month and day of month in the default time zone.
		if (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate()) {
			return true;
		} else {
			return false;
		}
	}
	
}
