package com.rentarix.icall.consult.util;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.pullrefresh.base.PullToRefreshBase;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;

import java.io.InvalidClassException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the time of a list's last refresh under its preference key and shows it in the list's
 * pull header.
 */
public class PullRefreshTimeUpdateUtil {

	/** Stores now as the last refresh time of key and shows it on view. */
	public static void setLastUpdateTime(CCPPreferenceSettings key, PullToRefreshBase<?> view) {
		long now = System.currentTimeMillis();
		try {
			CCPPreferences.savePreference(key, now, true);
		} catch (InvalidClassException e) {
			e.printStackTrace();
		}
		showLastUpdateTime(key, view);
	}

	/** Shows the stored last refresh time of key on view; nothing when there is none yet. */
	private static void showLastUpdateTime(CCPPreferenceSettings key, PullToRefreshBase<?> view) {
		long time = CCPPreferences.getSharedPreferences().getLong(key.getId(), 0L);
		if (time > 0) {
			String text = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
			view.setLastUpdatedLabel(view.getContext().getString(R.string.pull_to_refresh_last_time, text));
		}
	}
}
