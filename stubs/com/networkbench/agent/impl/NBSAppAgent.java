/*
 * Stand-in for the Tingyun (networkbench) performance agent (com.networkbench.agent.impl.NBSAppAgent):
 * only the builder chain the app calls. No data is collected; start only logs.
 */
package com.networkbench.agent.impl;

import android.content.Context;
import android.util.Log;

public class NBSAppAgent {

	private final String mLicenseKey;
	private boolean mLocationServiceEnabled;

	private NBSAppAgent(String licenseKey) {
		mLicenseKey = licenseKey;
	}

	public static NBSAppAgent setLicenseKey(String licenseKey) {
		return new NBSAppAgent(licenseKey);
	}

	public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
		mLocationServiceEnabled = enabled;
		return this;
	}

	public void start(Context context) {
		Log.d("NBSAppAgent", "start " + context.getClass().getSimpleName() + " key=" + mLicenseKey
				+ " location=" + mLocationServiceEnabled);
	}
}
