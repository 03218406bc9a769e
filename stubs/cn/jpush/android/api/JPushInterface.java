/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): only the members the app
 * calls. There is no push service here; the calls only note the page's resume and pause.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
