package com.rentarix.icall.ui.base.preference;

/**
 * The rows of a CCPPreferenceNew screen, addressed by key.
 */
public interface IPreferenceScreen {

	Preference getBasePreference(String key);

	/** position of the row among all rows (hidden ones included), -1 if absent */
	int indexOf(String key);

	void addItemFromInflater(Preference preference, int index);

	void removePreference(String key);

	/** hides (or shows again) the row with that key; it keeps its place */
	void syncPreferenceGroup(String key, boolean hide);

	void notifyDataSetChanged();
}
