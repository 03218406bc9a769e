/*
 * Stand-in for the IM/VoIP SDK's com.hisun.phone.core.voice.util.Log4Util (the SDK can't be had):
 * writes to the Android log.
 */
package com.hisun.phone.core.voice.util;

import android.util.Log;

public class Log4Util {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
