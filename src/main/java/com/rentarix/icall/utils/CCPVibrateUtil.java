/*
 * A lazily made singleton; each doVibrate fetches the vibrator from the application and vibrates
 * once for VIBRATE_MILLIS (200 ms), doing nothing on devices without one.
 */
package com.rentarix.icall.utils;

import android.content.Context;
import android.os.Vibrator;

import com.rentarix.icall.CASApplication;

/**
 * The short vibration for a new message.
 */
public class CCPVibrateUtil {

	private static final long VIBRATE_MILLIS = 200;

	private static CCPVibrateUtil instance;

	public static synchronized CCPVibrateUtil getInstace() {
		if (instance == null) {
			instance = new CCPVibrateUtil();
		}
		return instance;
	}

	public void doVibrate() {
		Vibrator vibrator = (Vibrator) CASApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(VIBRATE_MILLIS);
		}
	}
}
