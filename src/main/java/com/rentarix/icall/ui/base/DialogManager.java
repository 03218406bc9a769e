/*
 * Static helpers that each configure a CCPAlertBuilder and pass it to the private show, which
 * creates the dialog, shows it and returns it so the caller can dismiss it later. The overloads
 * differ only in what they set: a message with OK, a message with OK and cancel (default or custom
 * labels), a custom view, resource ids with a cancelable flag, or a text field. Progress dialogs
 * skip the builder and use the platform ProgressDialog.
 */
package com.rentarix.icall.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.rentarix.icall.R;
import com.rentarix.icall.dialog.CCPAlertBuilder;
import com.rentarix.icall.dialog.CCPAlertDialog;

/**
 * Shows the app's common dialogs: message with OK (and cancel), custom view, text input, progress.
 */
public class DialogManager {

	/**
	 * Text input dialog callback; return true to close the dialog.
	 */
	public interface OnEditDialogClickListener {
		boolean onEditClick(CharSequence text);
	}

	public static CCPAlertDialog showDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		return show(new CCPAlertBuilder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.dialog_ok_button, okListener));
	}

	public static CCPAlertDialog showDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// Looks up the default OK and cancel labels and delegates to the overload that takes
		// explicit labels.
		return showDialog(context, title, message, context.getString(R.string.dialog_ok_button),
				context.getString(R.string.dialog_cancel_button), okListener, cancelListener);
	}

	public static CCPAlertDialog showDialog(Context context, String title, String message, String okText,
			String cancelText, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		return show(new CCPAlertBuilder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener));
	}

	public static CCPAlertDialog showDialog(Context context, String title, View view,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		return show(new CCPAlertBuilder(context).setTitle(title).setCustomView(view)
				.setPositiveButton(R.string.dialog_ok_button, okListener)
				.setNegativeButton(R.string.dialog_cancel_button, cancelListener));
	}

	public static CCPAlertDialog showDialog(Context context, int titleRes, int messageRes, boolean cancelable) {
		// OK gets a null listener; cancelable is passed to the builder unchanged.
		return show(new CCPAlertBuilder(context).setTitle(titleRes).setMessage(messageRes)
				.setPositiveButton(R.string.dialog_ok_button, null).setCancleble(cancelable));
	}

	/**
	 * A text field holding text (hint shown when empty); OK hands the text to the listener and
	 * closes the dialog only if the listener returns true.
	 */
	public static CCPAlertDialog showDialog(Context context, String title, String text, String hint,
			final OnEditDialogClickListener listener) {
		final EditText editText = new EditText(context);
		editText.setText(text);
		editText.setHint(hint);
		// Puts the cursor after the prefilled text, so typing appends to it.
		editText.setSelection(editText.getText().length());
		final CCPAlertDialog dialog = show(new CCPAlertBuilder(context).setTitle(title).setCustomView(editText)
				.setPositiveButton(R.string.dialog_ok_button, null)
				.setNegativeButton(R.string.dialog_cancel_button, null));
		// The button is built with a null listener and its click handler is replaced on the shown
		// dialog, so whether OK closes the dialog is decided by the handler below.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener means OK always closes; otherwise a false return keeps the
				// dialog open with the typed text still in place.
				if (listener == null || listener.onEditClick(editText.getText())) {
					dialog.dismiss();
				}
			}
		});
		return dialog;
	}

	public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		// Runs when the user cancels the dialog, which can happen only when cancelable is true; a
		// plain dismiss does not call it.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	private static CCPAlertDialog show(CCPAlertBuilder builder) {
		CCPAlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
