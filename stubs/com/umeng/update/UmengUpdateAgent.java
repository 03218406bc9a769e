/*
 * Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): only the members the app
 * calls. There is no update server, so a check finds no newer version and shows nothing.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	private static boolean sUpdateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sUpdateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		Log.d(TAG, "update check (only wifi: " + sUpdateOnlyWifi + "): no newer version");
	}
}
