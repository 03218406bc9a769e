package com.rentarix.icall.consult.util;

import android.content.Context;

import com.rentarix.icall.CASApplication;

/**
 * Follow-up records: the user-data key that ties a chat message to a follow-up record, and the
 * web page listing the records (first template), on the web server of the settings.
 */
public class FollowUpUtil {
	public static final String FOLLOWUPRECORDID = "com.rentarix.icall.follow_up_record_id";
	private static final String TEMPLATE1_LIST_PATH = "icallpm/followUp/template1List";
	public static String Template1UrlList = CASApplication.getInstance().getWebServer() + TEMPLATE1_LIST_PATH;

	/** Takes the web server again, as the settings may have changed it. */
	public static void init(Context context) {
		Template1UrlList = CASApplication.getInstance().getWebServer() + TEMPLATE1_LIST_PATH;
	}
}
