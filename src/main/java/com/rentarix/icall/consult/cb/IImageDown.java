package com.rentarix.icall.consult.cb;

import android.graphics.Bitmap;

/**
 * A picture loaded from a url (ConsultImageUtil.downLoad); img is null when it can't be had.
 */
public interface IImageDown {

	void onDownload(String url, Bitmap img);
}
