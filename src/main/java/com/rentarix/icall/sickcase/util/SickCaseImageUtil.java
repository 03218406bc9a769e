package com.rentarix.icall.sickcase.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.rentarix.icall.CASApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture files of sick cases: moving them into place, decoding them at a bounded size and
 * writing them compressed.
 */
public class SickCaseImageUtil {

	/** Longest side a picture is decoded at when no options are given. */
	private static final int MAX_SIZE = 1280;

	/**
	 * Moves the picture src (a file path or a content:// uri, which is copied) to dir/name and
	 * returns the new absolute path, or null when it fails.
	 */
	public static String moveSickImg(String src, String dir, String name) {
		if (TextUtils.isEmpty(src)) {
			return null;
		}
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File target = new File(dirFile, name);
		try {
			if (src.startsWith("content://")) {
				copy(CASApplication.getInstance().getContentResolver().openInputStream(Uri.parse(src)), target);
			} else {
				File source = new File(src);
				if (!source.getAbsolutePath().equals(target.getAbsolutePath()) && !source.renameTo(target)) {
					copy(new FileInputStream(source), target);
					source.delete();
				}
			}
			return target.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the stream to the file and closes the stream.
	 */
	public static void copy(InputStream in, File target) throws IOException {
		if (in == null) {
			throw new IOException("no data for " + target);
		}
		OutputStream out;
		try {
			out = new FileOutputStream(target);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Decodes the file with the given options; without options at most MAX_SIZE pixels a side.
	 */
	public static Bitmap getBitmap(String path, BitmapFactory.Options options) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		if (options == null) {
			return getSampleBitmap(path, MAX_SIZE, MAX_SIZE);
		}
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap doSampleImage(String path, int width, int height) {
		return getSampleBitmap(path, width, height);
	}

	/**
	 * Decodes the file scaled down by a power of two, to the smallest size still at least
	 * width x height (or the full size when smaller).
	 */
	public static Bitmap getSampleBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Writes the bitmap to the file as JPEG.
	 */
	public static void doCompress(Bitmap bitmap, File file) throws IOException {
		if (bitmap == null) {
			throw new IOException("no bitmap for " + file);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
	}
}
