/*
 * Stand-in for the share module (com.icall.share.ShareUtil, a share board for social apps): only
 * the members the app calls. No share board is ever opened here, so it is never showing.
 */
package com.icall.share;

import android.content.Intent;

public class ShareUtil {

	public static boolean isShowing() {
		return false;
	}

	public static void dismissShareBoard() {
	}

	/**
	 * Activity results of a social app's login; there are none without a share board.
	 */
	public static void setAuthorizeCode(int requestCode, int resultCode, Intent data) {
	}
}
