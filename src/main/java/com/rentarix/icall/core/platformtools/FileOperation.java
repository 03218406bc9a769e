package com.rentarix.icall.core.platformtools;

import android.text.TextUtils;

import java.io.File;

/**
 * File path helpers.
 */
public class FileOperation {

	/**
	 * Full path of a file stored in dir under its name (a path already inside dir is returned
	 * as it is); null without a name.
	 */
	public static String getFileUrlByFileName(String dir, String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}
		if (dir == null || fileName.startsWith(dir)) {
			return fileName;
		}
		return dir + File.separator + fileName;
	}
}
