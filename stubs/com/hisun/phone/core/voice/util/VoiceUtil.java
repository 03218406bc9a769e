/*
 * Stand-in for the IM/VoIP SDK's com.hisun.phone.core.voice.util.VoiceUtil (the SDK can't be had):
 * file extension, md5 and timestamp helpers.
 */
package com.hisun.phone.core.voice.util;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VoiceUtil {

	/**
	 * The extension of a file name, path or url without the dot ("a/b.amr" gives "amr"), or "".
	 */
	public static String getExtensionName(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		if (dot < 0 || dot < fileName.lastIndexOf('/') || dot == fileName.length() - 1) {
			return "";
		}
		return fileName.substring(dot + 1);
	}

	/**
	 * Lower-case hex md5 of the text's UTF-8 bytes.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * yyyyMMddHHmmss of the given time.
	 */
	public static String formatTimestamp(long time) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time));
	}
}
