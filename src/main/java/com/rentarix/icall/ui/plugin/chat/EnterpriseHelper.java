package com.rentarix.icall.ui.plugin.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.UserData;

/**
 * Keeps what the enterprise system account says about itself (company id and name, carried in
 * the user data of its messages) and has open chats redraw their senders.
 */
public class EnterpriseHelper {

	private static EnterpriseHelper sInstance;

	public static synchronized EnterpriseHelper getInstance() {
		if (sInstance == null) {
			sInstance = new EnterpriseHelper();
		}
		return sInstance;
	}

	public void updateEnterpriseUserAgent(Context context, String userData) {
		String companyId = UserData.getInstance().getResultByKey(userData, UserData.UserDataKey.COMPANY_ID);
		String companyName = UserData.getInstance().getResultByKey(userData, UserData.UserDataKey.COMPANY_NAME);
		if (TextUtils.isEmpty(companyId) && TextUtils.isEmpty(companyName)) {
			return;
		}
		CCPPreferences.getSharedPreferences().edit()
				.putString(UserData.UserDataKey.COMPANY_ID, companyId)
				.putString(UserData.UserDataKey.COMPANY_NAME, companyName).commit();
		context.sendBroadcast(new Intent("com.rentarix.icall.intent.CASIntent.INTENT_UPDATE_SENDER_DATA"));
	}
}
