/*
 * Collects the dialog settings in fields through chainable setters. create() copies only the ones
 * that were set onto a new CCPAlertDialog, and show() also displays it. The setters only store
 * values, so they can be called in any order before create(). Each create() returns a fresh
 * dialog, so one builder can produce several.
 */
package com.rentarix.icall.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds a {@link CCPAlertDialog}: title, message or custom view, and up to two buttons. A
 * button closes the dialog after its listener (which may be null) has run.
 */
public class CCPAlertBuilder {

	private final Context mContext;
	private CharSequence mTitle;
	private CharSequence mMessage;
	private View mCustomView;
	private CharSequence mPositiveText;
	private DialogInterface.OnClickListener mPositiveListener;
	private CharSequence mNegativeText;
	private DialogInterface.OnClickListener mNegativeListener;
	/**
	 * Dialogs can be cancelled by default until setCancleble(false) is called.
	 */
	private boolean mCancelable = true;

	public CCPAlertBuilder(Context context) {
		mContext = context;
	}

	/**
	 * The resource id is turned into text right away through the builder's context, not when the
	 * dialog is created.
	 */
	public CCPAlertBuilder setTitle(int resId) {
		return setTitle(mContext.getString(resId));
	}

	public CCPAlertBuilder setTitle(CharSequence title) {
		mTitle = title;
		return this;
	}

	public CCPAlertBuilder setMessage(int resId) {
		return setMessage(mContext.getString(resId));
	}

	public CCPAlertBuilder setMessage(CharSequence message) {
		mMessage = message;
		return this;
	}

	public CCPAlertBuilder setCustomView(View view) {
		mCustomView = view;
		return this;
	}

	public CCPAlertBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		return setPositiveButton(mContext.getString(resId), listener);
	}

	/**
	 * Calling this again replaces both the text and the listener. A null listener still adds a
	 * button that only closes the dialog.
	 */
	public CCPAlertBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		mPositiveText = text;
		mPositiveListener = listener;
		return this;
	}

	public CCPAlertBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		return setNegativeButton(mContext.getString(resId), listener);
	}

	public CCPAlertBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		mNegativeText = text;
		mNegativeListener = listener;
		return this;
	}

	public CCPAlertBuilder setCancleble(boolean cancelable) {
		mCancelable = cancelable;
		return this;
	}

	/**
	 * A part left null is not applied at all. For example, a builder with only a title and a
	 * negative button yields a dialog with no message and one button.
	 */
	public CCPAlertDialog create() {
		CCPAlertDialog dialog = new CCPAlertDialog(mContext);
		if (mTitle != null) {
			dialog.setTitle(mTitle);
		}
		if (mMessage != null) {
			dialog.setMessage(mMessage);
		}
		if (mCustomView != null) {
			dialog.setView(mCustomView);
		}
		// Without text no positive button is added, even if a listener was given.
		if (mPositiveText != null) {
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveText, mPositiveListener);
		}
		if (mNegativeText != null) {
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
		}
		// Cancelability is always applied, unlike the parts above.
		dialog.setCancelable(mCancelable);
		return dialog;
	}

	/**
	 * Shown right after creation. The caller keeps the returned dialog to dismiss it later.
	 */
	public CCPAlertDialog show() {
		CCPAlertDialog dialog = create();
		dialog.show();
		return dialog;
	}
}
