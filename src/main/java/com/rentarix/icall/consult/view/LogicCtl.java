package com.rentarix.icall.consult.view;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Base of the classes that bind one model object m to the views of a row.
 */
public class LogicCtl<T> {
	protected T m;

	public LogicCtl(T t) {
		m = t;
	}

	/** Sets the text, "" for null. */
	protected void setTxt(TextView tv, String text) {
		tv.setText(text == null ? "" : text);
	}

	protected boolean isNull(String s) {
		return TextUtils.isEmpty(s);
	}
}
