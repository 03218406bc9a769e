package com.rentarix.icall.consult.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Head pictures as they are shown: round, in a thin ring.
 */
public class BitmapUtil {

	/**
	 * The picture cut to a circle (its centre square) inside a ring of ringColor (-1 is white);
	 * null for null.
	 */
	public static Bitmap combineImages(Bitmap bmp, int ringColor) {
		if (bmp == null) {
			return null;
		}
		int size = Math.min(bmp.getWidth(), bmp.getHeight());
		float ring = Math.max(1f, size / 30f);
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		float r = size / 2f;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(ringColor);
		canvas.drawCircle(r, r, r, paint);

		BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix m = new Matrix();
		m.setTranslate(-(bmp.getWidth() - size) / 2f, -(bmp.getHeight() - size) / 2f);
		shader.setLocalMatrix(m);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		canvas.drawCircle(r, r, r - ring, paint);
		return out;
	}
}
