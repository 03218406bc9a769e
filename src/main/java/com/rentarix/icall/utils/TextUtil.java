package com.rentarix.icall.utils;

import java.io.File;
import java.security.MessageDigest;

/**
 * Text helpers used across the app.
 */
public class TextUtil {

	/** Shortest gap between two repeated operations, in milliseconds. */
	public static final long MIN_OPERATION_INTERVAL = 2000;

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * Group ids of the IM service start with "g".
	 */
	public static boolean isGroupContact(String contactId) {
		return contactId != null && contactId.startsWith("g");
	}

	/**
	 * True when the last operation was less than {@link #MIN_OPERATION_INTERVAL} ago.
	 */
	public static boolean frequentOperation(long lastTime) {
		return Math.abs(System.currentTimeMillis() - lastTime) < MIN_OPERATION_INTERVAL;
	}

	/**
	 * Length in seconds of an AMR-NB voice file (12.2 kbit/s: 32 bytes a 20 ms frame after a
	 * 6 byte header), at least 1.
	 */
	public static int calculateVoiceTime(String path) {
		File file = path == null ? null : new File(path);
		if (file == null || !file.exists()) {
			return 0;
		}
		long frames = Math.max(0, file.length() - 6) / 32;
		int seconds = (int) Math.ceil(frames * 20 / 1000.0);
		return seconds < 1 ? 1 : seconds;
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 text.
	 */
	public static String MD5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
