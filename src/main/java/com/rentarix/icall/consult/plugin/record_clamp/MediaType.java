package com.rentarix.icall.consult.plugin.record_clamp;

import java.util.Locale;

/**
 * Kind of a medical-record attachment, told by the extension at the end of a path, url or bare
 * extension.
 */
public class MediaType {
	public static final String AUDIO = "MediaType.audio";
	public static final String IMG = "MediaType.img";
	public static final String VEDIO = "MediaType.vedio";
	public static final String OTHER = "MediaType.other";

	private static final String[] AUDIO_EXT = { "amr", "mp3", "wav", "aac", "m4a", "ogg" };
	private static final String[] IMG_EXT = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };
	private static final String[] VEDIO_EXT = { "mp4", "3gp", "avi", "mov", "mkv", "wmv" };

	/** Returns AUDIO, IMG or VEDIO, or OTHER for any other extension. */
	public static String getMediaType(String path) {
		String ext = ext(path);
		if (in(ext, AUDIO_EXT)) {
			return AUDIO;
		} else if (in(ext, IMG_EXT)) {
			return IMG;
		} else if (in(ext, VEDIO_EXT)) {
			return VEDIO;
		}
		return OTHER;
	}

	public static boolean isImg(String path) {
		return in(ext(path), IMG_EXT);
	}

	private static String ext(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		return (dot >= 0 ? path.substring(dot + 1) : path).toLowerCase(Locale.US);
	}

	private static boolean in(String ext, String[] exts) {
		for (String e : exts) {
			if (e.equals(ext)) {
				return true;
			}
		}
		return false;
	}
}
