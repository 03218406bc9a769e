// Stand-in for the payment module's key holder (the payment SDKs are not available here); only the
// app version sent with an order is kept.
package com.rentarix.icall.pay.util;

import android.content.pm.PackageManager;

import com.rentarix.icall.CASApplication;

public class Key {

	/**
	 * Version name of the installed app, "" when it can't be read.
	 */
	public static String getAppVersion() {
		try {
			CASApplication app = CASApplication.getInstance();
			String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
