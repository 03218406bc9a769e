package com.rentarix.icall.utils;

import android.text.TextUtils;

/**
 * Checks of phone numbers and URLs.
 */
public class CheckUtil {

	/**
	 * The digits of a phone number, without "+86"/"86"/"0086" in front of a mobile number;
	 * "" when it has no digits.
	 */
	public static String handlePhone(String phone) {
		if (phone == null) {
			return "";
		}
		String digits = phone.replaceAll("[^0-9]", "");
		if (digits.length() > 11 && digits.startsWith("0086")) {
			digits = digits.substring(4);
		} else if (digits.length() > 11 && digits.startsWith("86")) {
			digits = digits.substring(2);
		}
		return digits;
	}

	/**
	 * The number as the checks expect it: see {@link #handlePhone(String)}.
	 */
	public static String formatMobileNumber(String phone) {
		return handlePhone(phone);
	}

	/**
	 * True for a mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean checkMDN(String mdn) {
		return checkMDN(mdn, true);
	}

	/**
	 * True for a mobile number; when mobileOnly is false a fixed-line number (7 to 12 digits)
	 * passes too.
	 */
	public static boolean checkMDN(String mdn, boolean mobileOnly) {
		if (TextUtils.isEmpty(mdn)) {
			return false;
		}
		if (mdn.matches("1\\d{10}")) {
			return true;
		}
		return !mobileOnly && mdn.matches("\\d{7,12}");
	}

	/**
	 * True for an http(s) URL.
	 */
	public static boolean checkUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String u = url.trim().toLowerCase();
		return (u.startsWith("http://") && u.length() > 7) || (u.startsWith("https://") && u.length() > 8);
	}
}
