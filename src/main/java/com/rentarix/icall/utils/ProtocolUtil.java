/*
 * Reads the active network from the ConnectivityManager of the CASApplication instance.
 * isNetConnected and getNetworkName query it afresh on each call, so their answers hold only for
 * that moment.
 */
package com.rentarix.icall.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentarix.icall.CASApplication;

/**
 * State of the network connection.
 */
public class ProtocolUtil {

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) CASApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetConnected() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	/**
	 * "wifi", "mobile" (or the mobile sub type, e.g. "LTE") or "none".
	 */
	public static String getNetworkName() {
		NetworkInfo info = getActiveNetwork();
		// A network that exists but is not connected is reported as "none", the same as no
		// network.
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String sub = info.getSubtypeName();
		// TextUtil.isEmpty trims, so a blank sub type name also falls back to "mobile".
		return TextUtil.isEmpty(sub) ? "mobile" : sub;
	}
}
