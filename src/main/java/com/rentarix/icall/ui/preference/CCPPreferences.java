package com.rentarix.icall.ui.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rentarix.icall.ui.CCPAppManager;

import java.io.InvalidClassException;

/**
 * The app's settings (the default shared preferences), keyed by {@link CCPPreferenceSettings}.
 */
public class CCPPreferences {

	public static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(CCPAppManager.getContext());
	}

	/**
	 * Stores value under the setting's key. The value must have the type of the setting's
	 * default value, otherwise nothing is stored and InvalidClassException is thrown.
	 *
	 * @param commit true writes at once, false in the background
	 */
	public static void savePreference(CCPPreferenceSettings pref, Object value, boolean commit)
			throws InvalidClassException {
		Object defaultValue = pref.getDefaultValue();
		if (value != null && defaultValue != null && !defaultValue.getClass().isInstance(value)) {
			throw new InvalidClassException(value.getClass().getName(), "setting " + pref.getId()
					+ " holds " + defaultValue.getClass().getName());
		}
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		String key = pref.getId();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			throw new InvalidClassException(value.getClass().getName(), "unsupported setting type");
		}
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
