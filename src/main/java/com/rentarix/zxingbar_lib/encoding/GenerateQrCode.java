package com.rentarix.zxingbar_lib.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes (zxing core): black modules on white, optionally with a picture in the middle.
 */
public class GenerateQrCode {
	/** Edge length in pixels when none is given. */
	private static final int DEFAULT_SIZE = 400;

	/**
	 * @param content the text to encode
	 * @param logo drawn in the centre over a fifth of the code, or null
	 * @param size edge length in pixels, or null for the default
	 * @return the code, or null when content is empty or can't be encoded
	 */
	public static Bitmap generateImage(String content, Bitmap logo, Integer size) {
		if (content == null || content.length() == 0) {
			return null;
		}
		int edge = size != null ? size : DEFAULT_SIZE;
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// High correction keeps the code readable under the centre picture.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, edge, edge, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		if (logo != null) {
			int l = w / 5;
			Rect dst = new Rect((w - l) / 2, (h - l) / 2, (w + l) / 2, (h + l) / 2);
			new Canvas(bitmap).drawBitmap(logo, null, dst, null);
		}
		return bitmap;
	}
}
