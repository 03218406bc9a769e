package com.rentarix.icall.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * File names, file deletion and copying, password checks and small preference helpers.
 */
public class GenerateUtils {

	/** User data key that marks a message from the enterprise system account. */
	public static final String USER_DATA_ENTERPRISE_SYSTEM = "enterprise_system";

	private static final Random RANDOM = new Random();

	/**
	 * A new unique file name (no extension): time stamp plus a random number.
	 */
	public static String createCCPFileName() {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		return time + RANDOM.nextInt(10000);
	}

	/**
	 * The file of that name in the message file folder (the folder is created).
	 */
	public static File getCurrentFilePath(String fileName) {
		File dir = new File(FileAccessor.IMESSAGE_FILE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName);
	}

	/**
	 * The voice file of that name in the given folder.
	 */
	public static File getCurrentVoicePath(String dir, String fileName) {
		return new File(dir, fileName);
	}

	public static boolean copyFile(String src, String dest) {
		if (src == null || dest == null || !new File(src).isFile()) {
			return false;
		}
		if (new File(src).getAbsolutePath().equals(new File(dest).getAbsolutePath())) {
			return true;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			LogUtil.e("copy file failed: " + e.getMessage());
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	public static void delFiles(List<String> paths) {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			if (path != null) {
				delete(new File(path));
			}
		}
	}

	/**
	 * Deletes the voice, image and file folders of the messages with all they hold.
	 */
	public static void delIMessageFiles() {
		delete(new File(FileAccessor.IMESSAGE_VOICE));
		delete(new File(FileAccessor.IMESSAGE_IMAGE));
		delete(new File(FileAccessor.IMESSAGE_FILE));
	}

	private static void delete(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * One-way form of a password, kept to check it again later (hex MD5).
	 */
	public static String cryptosPass(String pass) {
		return TextUtil.MD5(pass == null ? "" : pass);
	}

	/**
	 * True when the text holds a Chinese character.
	 */
	public static boolean checkChar(String text) {
		return text != null && text.matches(".*[\\u4e00-\\u9fa5].*");
	}

	/**
	 * True when the password has 6 to 14 characters.
	 */
	public static boolean checkPasswordLengthLimit(String pass) {
		return pass != null && pass.length() >= 6 && pass.length() <= 14;
	}

	public static void hideSoftInputFromWindow(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * The IM account of the enterprise system sender, "" before one is known.
	 */
	public static String getEnterpriseAdmin() {
		return CCPPreferences.getSharedPreferences().getString(
				CCPPreferenceSettings.SETTINGS_ENTERPRISE_ADMIN.getId(),
				(String) CCPPreferenceSettings.SETTINGS_ENTERPRISE_ADMIN.getDefaultValue());
	}

	/**
	 * True when the message user data marks the enterprise system account.
	 */
	public static boolean isEnterpriseSystem(String userData) {
		return userData != null && userData.contains(USER_DATA_ENTERPRISE_SYSTEM)
				&& !TextUtil.isEmpty(UserData.getInstance().getResultByKey(userData, USER_DATA_ENTERPRISE_SYSTEM));
	}

	public static void savePreference(CCPPreferenceSettings setting, Object value) {
		try {
			CCPPreferences.savePreference(setting, value, true);
		} catch (InvalidClassException e) {
			LogUtil.e("save preference " + setting.getId() + " failed: " + e.getMessage());
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
