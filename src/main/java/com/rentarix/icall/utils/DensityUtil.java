/*
 * Passes the context and dp unchanged to consult.util.DensityUtil.dip2px and returns its result.
 */
package com.rentarix.icall.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtil {

	public static int dip2px(Context context, int dp) {
		return com.rentarix.icall.consult.util.DensityUtil.dip2px(context, dp);
	}
}
