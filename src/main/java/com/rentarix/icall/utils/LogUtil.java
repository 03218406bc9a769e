/*
 * Sends messages to android.util.Log at five levels. Each one-argument method forwards to its
 * two-argument sibling with TAG, and getLogUtilsTag builds per-class tags such as
 * "ICall.MediaPlayTools".
 */
package com.rentarix.icall.utils;

import android.util.Log;

/**
 * Log helper: every line goes to android.util.Log, with the app tag when none is given.
 */
public class LogUtil {

	public static final String TAG = "ICall";

	public static String getLogUtilsTag(Class<?> clazz) {
		return TAG + "." + clazz.getSimpleName();
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		// String.valueOf turns a null message into the text "null", so Log never receives a null
		// message; the other levels do the same.
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
