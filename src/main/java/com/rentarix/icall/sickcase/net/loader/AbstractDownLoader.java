/*
 * Base for runnable network loaders. It holds shared timeout and charset values, a multipart
 * content type and random boundary for each instance, and a helper that derives a local file name
 * from a URL.
 */
package com.rentarix.icall.sickcase.net.loader;

import android.text.TextUtils;

import java.util.UUID;

public abstract class AbstractDownLoader implements Runnable {

	public static final int TIME_OUT = 30000;
	public static final String CHARSET = "utf-8";
	public String CONTENT_TYPE = "multipart/form-data";
	public String BOUNDARY = UUID.randomUUID().toString();

	/**
	 * Splits on dots. With a known media or text extension it returns the part before that
	 * extension, otherwise the last part. For example img.v2.png gives v2, and an empty URL gives
	 * the current time in milliseconds.
	 */
	protected String getNameFromUrl(String url) {
		String name = "";
		if (TextUtils.isEmpty(url)) {
			name = "" + System.currentTimeMillis();
		} else {
			String[] words = url.split("\\.");
			int length = words.length;
			if (length > 0) {
				if("txt".equalsIgnoreCase(words[length-1])
							|| "jpg".equalsIgnoreCase(words[length-1])
							|| "png".equalsIgnoreCase(words[length-1])
							|| "jpeg".equalsIgnoreCase(words[length-1])
							|| "mp3".equalsIgnoreCase(words[length-1])
							|| "avi".equalsIgnoreCase(words[length-1])
							|| "amr".equalsIgnoreCase(words[length-1])){
					name = words[length-2];
				}else{
					name = words[length-1];
				}
			} else {
				name = words[0];
			}
		}
		return name;
	}
}
