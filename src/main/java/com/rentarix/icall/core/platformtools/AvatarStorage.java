/*
 * Decodes a picture from the app's assets into an ImageView. A missing asset is only logged, and
 * the view keeps what it showed before.
 */
package com.rentarix.icall.core.platformtools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.rentarix.icall.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Built-in avatars shipped in the assets.
 */
public class AvatarStorage {

	/**
	 * Shows the picture of the asset (e.g. "avatar/default_contacts_family.png") in the view.
	 */
	public static void getAvatarFromAssets(Context context, ImageView view, String asset) {
		if (view == null) {
			return;
		}
		// This is declared outside the try so the finally block can close the stream after a
		// successful decode, a failed one or a failed open.
		InputStream in = null;
		try {
			in = context.getAssets().open(asset);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream returns null for bytes it cannot read as an image; the view is then
			// left unchanged.
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			}
		} catch (IOException e) {
			LogUtil.e("avatar asset " + asset + " missing: " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
