/*
 * Puts a plain-text clip with the given label and text on the clipboard as its primary clip,
 * replacing what it held.
 */
package com.rentarix.icall.utils.plugin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies text to the clipboard.
 */
public class ClipboardUtils {

	public static void copyFromEdit(Context context, String label, CharSequence text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(label, text));
	}
}
