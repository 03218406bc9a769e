/*
 * Builds a title-less loading dialog from the custom_progress_dialog layout. The one-argument
 * factory makes it cancelable; neither factory lets an outside touch dismiss it.
 */
package com.rentarix.icall.consult.view;

import android.app.Dialog;
import android.content.Context;

import com.rentarix.icall.R;

/**
 * Small loading dialog (spinner and "loading" text) shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return createDialog(context, true);
	}

	public static CustomProgressDialog createDialog(Context context, boolean cancelable) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// Window features must be requested before setContentView adds content.
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
