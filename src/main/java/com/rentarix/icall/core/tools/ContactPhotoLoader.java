/*
 * Process-wide singleton. It keeps photos in a soft cache keyed by phone number, so they may
 * vanish under memory pressure, and it decodes the default avatar at most once.
 */
package com.rentarix.icall.core.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.core.structure.SoftHashMap;

/**
 * Memory cache of contact photos by phone number, and the default avatar.
 */
public class ContactPhotoLoader {

	private static ContactPhotoLoader instance;

	/**
	 * Initial capacity of 32 only sizes the map; it is not a limit.
	 */
	private final SoftHashMap<String, Bitmap> mPhotos = new SoftHashMap<String, Bitmap>(32);
	private Bitmap mDefaultAvatar;

	public static synchronized ContactPhotoLoader getInstance() {
		if (instance == null) {
			instance = new ContactPhotoLoader();
		}
		return instance;
	}

	/**
	 * A miss returns null whether the photo was never stored or was reclaimed, so the caller must
	 * reload it or fall back to the default avatar.
	 */
	public Bitmap getPhoto(String phone) {
		return phone == null ? null : mPhotos.get(phone);
	}

	/**
	 * A null phone or photo is ignored. Storing again under the same phone replaces the earlier
	 * photo.
	 */
	public void putPhotot(String phone, Bitmap photo) {
		if (phone != null && photo != null) {
			mPhotos.put(phone, photo);
		}
	}

	/**
	 * The method is synchronized so the resource is decoded once. The bitmap is then shared by
	 * every caller, so it must not be recycled or changed.
	 */
	public synchronized Bitmap getDefaultAvatar() {
		if (mDefaultAvatar == null) {
			mDefaultAvatar = BitmapFactory.decodeResource(CASApplication.getInstance().getResources(),
					R.drawable.default_photo2);
		}
		return mDefaultAvatar;
	}
}
