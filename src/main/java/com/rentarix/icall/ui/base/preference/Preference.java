/*
 * Holds one row's key, title and summary, read from android: attributes when the row is built from
 * XML, and inflates the row view on demand. getView inflates ccp_preference and hands it to
 * onBindView, which subclasses extend to show more. mHidden is set by the owning screen to keep
 * the row out of the list.
 */
package com.rentarix.icall.ui.base.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentarix.icall.R;

/**
 * One row of a CCPPreferenceNew screen: key, title and summary, read from the android:key,
 * android:title and android:summary attributes of its XML element.
 */
public class Preference {

	static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private Context mContext;
	private String mKey;
	private CharSequence mTitle;
	private CharSequence mSummary;
	boolean mHidden = false;

	public Preference(Context context) {
		mContext = context;
	}

	public Preference(Context context, AttributeSet attrs) {
		this(context);
		if (attrs != null) {
			mKey = attrs.getAttributeValue(ANDROID_NS, "key");
			mTitle = readText(attrs, "title");
			mSummary = readText(attrs, "summary");
		}
	}

	private CharSequence readText(AttributeSet attrs, String name) {
		// A resource reference such as @string/x yields a nonzero id and is resolved with getText;
		// otherwise the literal value is used, which is null when the attribute is missing.
		int res = attrs.getAttributeResourceValue(ANDROID_NS, name, 0);
		return res != 0 ? mContext.getText(res) : attrs.getAttributeValue(ANDROID_NS, name);
	}

	public Context getContext() {
		return mContext;
	}

	public String getKey() {
		return mKey;
	}

	public void setKey(String key) {
		mKey = key;
	}

	/** whether a tap on the row reaches onPreferenceClick */
	public boolean isSelectable() {
		return true;
	}

	public View getView(ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.ccp_preference, parent, false);
		onBindView(view);
		return view;
	}

	protected void onBindView(View view) {
		((TextView) view.findViewById(R.id.ccp_preference_title)).setText(mTitle);
		TextView summary = (TextView) view.findViewById(R.id.ccp_preference_summary);
		summary.setText(mSummary);
		summary.setVisibility(mSummary == null || mSummary.length() == 0 ? View.GONE : View.VISIBLE);
		// Hidden by default; CheckBoxPreference shows it again after this runs.
		view.findViewById(R.id.ccp_preference_checkbox).setVisibility(View.GONE);
	}
}
