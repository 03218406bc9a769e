package com.rentarix.icall.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting.
 */
public class DateUtil {

	/** Short form: "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd". */
	public static final int SHOW_TYPE_SIMPLE = 0;
	/** "yyyy-MM-dd". */
	public static final int SHOW_TYPE_DATE = 1;
	/** "HH:mm". */
	public static final int SHOW_TYPE_TIME = 2;
	/** "MM-dd HH:mm". */
	public static final int SHOW_TYPE_MONTH_TIME = 3;
	/** "yyyy-MM-dd HH:mm:ss". */
	public static final int SHOW_TYPE_ALL = 4;
	/** "yyyy-MM-dd HH:mm". */
	public static final int SHOW_TYPE_DATE_TIME = 5;

	/**
	 * The day of the time, "yyyy-MM-dd".
	 */
	public static String getDate(long time) {
		return format("yyyy-MM-dd", time);
	}

	public static String getDateString(long time, int type) {
		switch (type) {
		case SHOW_TYPE_DATE:
			return format("yyyy-MM-dd", time);
		case SHOW_TYPE_TIME:
			return format("HH:mm", time);
		case SHOW_TYPE_MONTH_TIME:
			return format("MM-dd HH:mm", time);
		case SHOW_TYPE_ALL:
			return format("yyyy-MM-dd HH:mm:ss", time);
		case SHOW_TYPE_DATE_TIME:
			return format("yyyy-MM-dd HH:mm", time);
		default:
			Calendar now = Calendar.getInstance();
			Calendar then = Calendar.getInstance();
			then.setTimeInMillis(time);
			if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
				return format("yyyy-MM-dd", time);
			}
			if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
				return format("MM-dd HH:mm", time);
			}
			return format("HH:mm", time);
		}
	}

	/**
	 * Milliseconds of a message time from the IM service: milliseconds as digits,
	 * "yyyyMMddHHmmss" or "yyyy-MM-dd HH:mm:ss". Anything else gives the current time.
	 */
	public static long getTimeMills(String date) {
		if (TextUtils.isEmpty(date)) {
			return System.currentTimeMillis();
		}
		date = date.trim();
		try {
			if (date.matches("\\d{14}")) {
				return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(date).getTime();
			}
			if (date.matches("\\d+")) {
				return Long.parseLong(date);
			}
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			return System.currentTimeMillis();
		} catch (NumberFormatException e) {
			return System.currentTimeMillis();
		}
	}

	/**
	 * True when the current time of day lies between begin and end (an end before the begin
	 * means the span runs over midnight).
	 */
	public static boolean getActiveTimeFlag(int beginHour, int beginMin, int endHour, int endMin) {
		Calendar now = Calendar.getInstance();
		int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int begin = beginHour * 60 + beginMin;
		int end = endHour * 60 + endMin;
		if (begin <= end) {
			return current >= begin && current <= end;
		}
		return current >= begin || current <= end;
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
