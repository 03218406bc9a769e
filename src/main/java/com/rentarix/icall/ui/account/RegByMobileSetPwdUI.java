package com.rentarix.icall.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.UpdatePwdActivity;

/**
 * Sets a new password for the logged-in number (extra "current_mobile") once the settings screen
 * has checked the current one; the hint (extra "setintent_hint") is shown in the password field.
 * No SMS code is sent with this change: the current password checked there is the proof
 * (ContactService.doUpdatePwd).
 */
public class RegByMobileSetPwdUI extends UpdatePwdActivity {

	public static final String EXTRA_HINT = "setintent_hint";
	public static final String EXTRA_MOBILE = "current_mobile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(MOBILE, getIntent().getStringExtra(EXTRA_MOBILE));
		super.onCreate(savedInstanceState);
		String hint = getIntent().getStringExtra(EXTRA_HINT);
		if (!TextUtils.isEmpty(hint)) {
			((EditText) findViewById(R.id.up_pwd)).setHint(hint);
		}
	}
}
