/*
 * Static factories build, configure and immediately show a progress dialog, then return it so the
 * caller can update or dismiss it.
 */
package com.rentarix.icall.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Progress dialog with a message; style 0 spins, 1 shows a bar (setProgress).
 */
public class CCPProgressDialog extends ProgressDialog {

	public CCPProgressDialog(Context context) {
		super(context);
	}

	public static CCPProgressDialog showCCPProgressDialog(Context context, String message) {
		// Defaults are: cancelable, spinner style and no cancel listener.
		return showCCPProgressDialog(context, message, true, 0, null);
	}

	public static CCPProgressDialog showCCPProgressDialog(Context context, String message, boolean cancelable,
			int style, DialogInterface.OnCancelListener cancelListener) {
		CCPProgressDialog dialog = new CCPProgressDialog(context);
		// Any style value other than 1 gives a spinner, so for example 2 also spins.
		dialog.setProgressStyle(style == 1 ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		// A touch outside never cancels the dialog. Only back-key cancelling follows the
		// cancelable flag.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
