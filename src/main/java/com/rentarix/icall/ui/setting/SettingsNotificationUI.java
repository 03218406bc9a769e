/*
 * onCreate sets each of the four check boxes from the default shared preferences under the same
 * key, checked when nothing is stored, then redraws the screen; clicks on check boxes report true
 * and write nothing here.
 */
package com.rentarix.icall.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.rentarix.icall.R;
import com.rentarix.icall.ui.base.preference.CCPPreferenceNew;
import com.rentarix.icall.ui.base.preference.CheckBoxPreference;
import com.rentarix.icall.ui.base.preference.IPreferenceScreen;
import com.rentarix.icall.ui.base.preference.Preference;
import com.rentarix.icall.ui.preference.CCPPreferences;

/**
 * New-message notification settings: whether to notify at all, with sound, with vibration, and
 * all day long. They are the preferences the notification code reads.
 */
public class SettingsNotificationUI extends CCPPreferenceNew {

	/**
	 * Each key must name both a check box in the XML screen and its stored boolean.
	 */
	private static final String[] KEYS = { "settings_new_msg_notification", "settings_sound", "settings_shake",
			"settings_active_time_full" };

	@Override
	protected int getPreferencesFromResourceId() {
		return R.xml.settings_notification_pref;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IPreferenceScreen screen = getIPreferenceScreen();
		for (String key : KEYS) {
			((CheckBoxPreference) screen.getBasePreference(key)).setChecked(
					CCPPreferences.getSharedPreferences().getBoolean(key, true));
		}
		// Needed so the list shows the checked states just set.
		screen.notifyDataSetChanged();
	}

	@Override
	protected void initView() {
		setActionbarTitle(R.string.settings_notification_title);
		setActionbarShow(true);
		setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected boolean onPreferenceClick(IPreferenceScreen preferenceScreen, Preference preference) {
		return preference instanceof CheckBoxPreference;
	}
}
