package com.rentarix.icall.consult.util;

import com.rentarix.icall.utils.DateUtil;

/**
 * Call times: milliseconds to text and call length in minutes.
 */
public class DateUtils {

	/** Milliseconds since 1970 as "yyyy-MM-dd HH:mm:ss". */
	public static String changeLong2String(long time) {
		return DateUtil.getDateString(time, DateUtil.SHOW_TYPE_ALL);
	}

	/** Length from start to end in minutes, a begun minute counting as a whole one. */
	public static long getDuration(long start, long end) {
		long ms = end - start;
		if (ms <= 0) {
			return 0;
		}
		return (ms + 59999) / 60000;
	}
}
