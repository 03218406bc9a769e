/*
 * Converts dp to pixels by display density and gives the screen width in pixels.
 */
package com.rentarix.icall.consult.util;

import android.content.Context;

/**
 * Screen size and dp/px conversions.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds; 3dp at density 1.5 gives 5.0, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
