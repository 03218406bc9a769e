/*
 * Adds a check box to the Preference row. Its state starts from the android:defaultValue
 * attribute, false when that is absent, and is drawn from mChecked on each bind.
 */
package com.rentarix.icall.ui.base.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

/**
 * A preference row with a check box; a tap on the row turns it over.
 */
public class CheckBoxPreference extends Preference {

	private boolean mChecked = false;

	public CheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			mChecked = attrs.getAttributeBooleanValue(ANDROID_NS, "defaultValue", false);
		}
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}

	public boolean isChecked() {
		return mChecked;
	}

	@Override
	protected void onBindView(View view) {
		// The base bind hides the check box, so it can only be shown again after super has run.
		super.onBindView(view);
		CheckBox box = (CheckBox) view.findViewById(com.rentarix.icall.R.id.ccp_preference_checkbox);
		box.setVisibility(View.VISIBLE);
		box.setChecked(mChecked);
	}
}
