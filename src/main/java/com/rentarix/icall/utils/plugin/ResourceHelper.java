/*
 * Converts dp to pixels for the given context by delegating to DensityUtil.dip2px.
 */
package com.rentarix.icall.utils.plugin;

import android.content.Context;

import com.rentarix.icall.consult.util.DensityUtil;

/**
 * Resource value helpers.
 */
public class ResourceHelper {

	public static int fromDPToPix(Context context, int dp) {
		return DensityUtil.dip2px(context, dp);
	}
}
