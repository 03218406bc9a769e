package com.rentarix.icall.sickcase.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.sickcase.util.SickCaseImageUtil;

import java.io.File;

/**
 * Bitmaps of downloaded pictures, kept in memory by url and on disk as dir/getNameByUrl(url).
 */
public class SickCache {

	private static final int IMG_SIZE = 300;
	private static SickCache instance;

	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	private SickCache() {
	}

	public static synchronized SickCache getInstance() {
		if (instance == null) {
			instance = new SickCache();
		}
		return instance;
	}

	/**
	 * File name a picture of this url is stored under: the MD5 of the url.
	 */
	public static String getNameByUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return String.valueOf(System.currentTimeMillis());
		}
		return FileAccessor.getFileNameMD5(url.getBytes());
	}

	/**
	 * The bitmap from memory, else decoded from its file in dir; null when neither has it.
	 */
	public Bitmap getBitmapFromCache(String url, String dir) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Bitmap bitmap = mCache.get(url);
		if (bitmap == null) {
			File file = new File(dir, getNameByUrl(url));
			if (file.exists()) {
				bitmap = SickCaseImageUtil.getSampleBitmap(file.getAbsolutePath(), IMG_SIZE, IMG_SIZE);
				addBitmapToCache(url, bitmap);
			}
		}
		return bitmap;
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (!TextUtils.isEmpty(url) && bitmap != null) {
			mCache.put(url, bitmap);
		}
	}
}
