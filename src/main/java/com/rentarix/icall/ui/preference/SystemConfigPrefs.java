/*
 * Gives static access to one app-private preferences file named system_config_prefs through the
 * application context, plus key names for update-related entries.
 */
package com.rentarix.icall.ui.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentarix.icall.ui.CCPAppManager;

public class SystemConfigPrefs {

    public static final String VERSION_UPDATE = "version_update";
    public static final String APK_NEW_VERSION = "new_version";
    public static final String NEW_VERSION_LENGTH = "new_version_length";
    public static final String APK_UPDATER_PATH = "apk_updater_path";
    public static final String RECOMENDED_UPDATE_IGNORE = "recomended_update_ignore";
    public static final String UPDATER_SUMBYTE = "updater_sumByte";

	/**
	 * Each call returns a new Editor; its changes stay pending until the caller commits or applies
	 * them.
	 */
	public static SharedPreferences.Editor getSystemConfigPrefsEdit(){
		return getSystemConfigPrefs().edit();
	}

	public static SharedPreferences getSystemConfigPrefs(){
		// MODE_PRIVATE keeps the file readable only by this app.
		return CCPAppManager.getContext().getSharedPreferences("system_config_prefs", Context.MODE_PRIVATE);
	}
}
