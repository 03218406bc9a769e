package com.rentarix.icall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding, scaling and compressing pictures.
 */
public class ImageUtil {

	/** Longest side of a picture sent in a chat. */
	public static final int CHATTING_IMAGE_MAX = 960;
	public static final int JPEG_QUALITY = 80;

	public static Bitmap byteToBitmap(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * The picture decoded at a size not much bigger than maxSide on its longest side.
	 */
	public static Bitmap decodeSampled(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longest = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (longest / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Shrinks the picture at src to at most {@link #CHATTING_IMAGE_MAX} pixels on its longest
	 * side, writes it as JPEG to dest and returns it; null when src is no picture.
	 */
	public static Bitmap zipChattingImage(String src, String dest) {
		Bitmap bitmap = decodeSampled(src, CHATTING_IMAGE_MAX);
		if (bitmap == null) {
			return null;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > CHATTING_IMAGE_MAX) {
			float scale = (float) CHATTING_IMAGE_MAX / longest;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		}
		FileOutputStream out = null;
		try {
			File file = new File(dest);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (IOException e) {
			LogUtil.e("zip image to " + dest + " failed: " + e.getMessage());
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}
}
