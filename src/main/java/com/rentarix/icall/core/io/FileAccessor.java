package com.rentarix.icall.core.io;

import android.os.Environment;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.utils.MediaPlayTools;

import java.io.File;
import java.security.MessageDigest;

/**
 * Folders of the app on external storage, and small file helpers.
 */
public class FileAccessor {

	public static final String EXTERNAL_STOREPATH = getExternalStorePath();
	public static final String APPS_ROOT_DIR = EXTERNAL_STOREPATH + "/ICall";
	public static final String CCP_AVATAR = APPS_ROOT_DIR + "/avatar";
	public static final String IMAGE_GROUP_ICONS = APPS_ROOT_DIR + "/groupIcons";
	public static final String IMESSAGE_VOICE = APPS_ROOT_DIR + "/voice";
	public static final String IMESSAGE_IMAGE = APPS_ROOT_DIR + "/image";
	public static final String IMESSAGE_FILE = APPS_ROOT_DIR + "/file";
	public static final String TACK_PIC_PATH = APPS_ROOT_DIR + "/.temp";

	public static String getExternalStorePath() {
		File dir = Environment.getExternalStorageDirectory();
		return dir == null ? "" : dir.getAbsolutePath();
	}

	public static boolean isExistExternalStore() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Creates the message folders (voice, image, file) if they are missing.
	 */
	public static void initIMessageFolder() {
		for (String dir : new String[] { IMESSAGE_VOICE, IMESSAGE_IMAGE, IMESSAGE_FILE }) {
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	/**
	 * The voice message folder, created when missing; null when it cannot be created.
	 */
	public static File getIMessageVoiceDir() {
		File dir = new File(IMESSAGE_VOICE);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}

	/**
	 * A new file for the camera to write a picture to; null without external storage.
	 */
	public static File getTackPicFilePath() {
		if (!isExistExternalStore()) {
			return null;
		}
		File dir = new File(TACK_PIC_PATH);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	/**
	 * Lower-case hex MD5 of the bytes, used as a file name.
	 */
	public static String getFileNameMD5(byte[] source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(System.currentTimeMillis());
		}
	}

	/**
	 * The sub folder a file goes to inside its message folder: the first two characters of
	 * its (MD5) name, so no single folder gets too many files.
	 */
	public static String getSecondLevelDirectory(String fileName) {
		if (fileName == null || fileName.length() < 2) {
			return "";
		}
		return fileName.substring(0, 2);
	}

	/**
	 * Stops any voice or ring that is playing.
	 */
	public static void stopMedia() {
		MediaPlayTools.getInstance().stop();
	}

	/**
	 * Host (and port) of the web server when web is true, else of the file server, taken from
	 * the application's server settings without scheme and trailing slash.
	 */
	public static String getServerAddress(boolean web) {
		String server = web ? CASApplication.getInstance().getWebServer()
				: CASApplication.getInstance().getFileServer();
		if (server == null) {
			return "";
		}
		int scheme = server.indexOf("://");
		if (scheme >= 0) {
			server = server.substring(scheme + 3);
		}
		int slash = server.indexOf('/');
		return slash >= 0 ? server.substring(0, slash) : server;
	}
}
