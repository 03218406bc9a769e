package com.rentarix.icall.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialog; built by {@link CCPAlertBuilder}.
 */
public class CCPAlertDialog extends AlertDialog {

	public CCPAlertDialog(Context context) {
		super(context);
	}
}
