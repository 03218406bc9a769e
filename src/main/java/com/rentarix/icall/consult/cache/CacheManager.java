package com.rentarix.icall.consult.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.rentarix.icall.consult.util.BitmapUtil;
import com.rentarix.icall.sqlite.MailListSQLManager;
import com.rentarix.icall.utils.CheckUtil;
import com.rentarix.icall.utils.ImageUtil;

/**
 * Shows head pictures by url: from memory, else from the file cache, else downloaded; the default
 * picture until then. The view's tag holds the url asked last, so a recycled list row shows only
 * its own picture.
 */
public class CacheManager {

	/** Longest edge a head picture is decoded to. */
	private static final int HEAD_SIZE = 240;

	/**
	 * @param isFront true: the picture is the view's image; false: its background
	 */
	public static void inflateHead(String url, ImageView iv, int defResId, boolean isFront) {
		inflateHead(url, iv, defResId, isFront, null, false);
	}

	/**
	 * @param use told when the file of url is ready, may be null
	 * @param isCombine the picture is shown round (BitmapUtil.combineImages)
	 */
	public static void inflateHead(final String url, final ImageView iv, final int defResId,
			final boolean isFront, final IUse use, final boolean isCombine) {
		if (iv == null) {
			return;
		}
		iv.setTag(url);
		if (!CheckUtil.checkUrl(url)) {
			show(iv, null, defResId, isFront);
			return;
		}
		final String key = isCombine ? url + "#round" : url;
		final MemoryCache mc = MemoryCache.getInstance();
		if (mc.contains(key)) {
			show(iv, mc.get(key), defResId, isFront);
			return;
		}
		show(iv, null, defResId, isFront);
		IFileCache f = CacheFactory.getICache(url, CacheFactory.TYPE_HEAD);
		f.get(url, new IUse() {
			@Override
			public void use(boolean canUse, String filePath, String u) {
				Bitmap bmp = canUse ? ImageUtil.decodeSampled(filePath, HEAD_SIZE) : null;
				if (bmp != null) {
					if (isCombine) {
						bmp = BitmapUtil.combineImages(bmp, -1);
					}
					mc.put(key, bmp);
				}
				final Bitmap shown = bmp;
				iv.post(new Runnable() {
					@Override
					public void run() {
						if (shown != null && url.equals(iv.getTag())) {
							show(iv, shown, defResId, isFront);
						}
					}
				});
				if (use != null) {
					use.use(canUse, filePath, u);
				}
			}
		});
	}

	/**
	 * Shows the head picture of the contact with that phone number (from the mail list).
	 */
	public static void inflateHeadByPhone(ImageView iv, String phone, int defResId, boolean isFront) {
		String url = phone == null ? null : MailListSQLManager.getInstance().queryPhotoUrl(phone);
		inflateHead(url, iv, defResId, isFront);
	}

	private static void show(ImageView iv, Bitmap bmp, int defResId, boolean isFront) {
		if (isFront) {
			if (bmp == null) {
				iv.setImageResource(defResId);
			} else {
				iv.setImageBitmap(bmp);
			}
		} else {
			if (bmp == null) {
				iv.setBackgroundResource(defResId);
			} else {
				iv.setBackground(new BitmapDrawable(iv.getResources(), bmp));
			}
		}
	}
}
