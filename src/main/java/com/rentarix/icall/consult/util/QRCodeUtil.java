package com.rentarix.icall.consult.util;

import android.graphics.Bitmap;

import com.rentarix.zxingbar_lib.encoding.GenerateQrCode;

/**
 * QR code of a text, with a picture (the user's head) in its centre.
 */
public class QRCodeUtil {

	/**
	 * @param withIcon put icon in the centre (when there is one)
	 */
	public Bitmap getQrcode(String content, Bitmap icon, boolean withIcon) {
		return GenerateQrCode.generateImage(content, withIcon ? icon : null, null);
	}
}
