package com.rentarix.icall.ui.plugin.gallery.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.rentarix.icall.ui.CCPAppManager;

/**
 * Loads pictures from files at a size that suits the screen.
 */
public class MediaManager {

	/**
	 * The picture at path, scaled down by a power of two so that it is not much bigger than the
	 * screen; null if it cannot be read.
	 */
	public static Bitmap getSuitableBitmap(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		DisplayMetrics dm = CCPAppManager.getContext().getResources().getDisplayMetrics();
		int sample = 1;
		while (options.outWidth / (sample * 2) >= dm.widthPixels || options.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
