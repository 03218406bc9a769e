package com.rentarix.icall.consult.util;

import android.util.Log;

/**
 * Logging of the consult screens.
 */
public class SCLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg == null ? "null" : msg);
	}
}
