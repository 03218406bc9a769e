package com.rentarix.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.rentarix.icall.consult.activity.ReportsActivity;
import com.rentarix.icall.model.ClientAuthInfo;
import com.rentarix.icall.utils.Global;

/**
 * Opens the links of open-platform messages.
 */
public class UriUtils {

	/**
	 * Shows the page in the chat's web screen under title. A page that needs to know the user
	 * (isAuth) gets the user id as parameter userId, one that needs the IM account (isToken) gets
	 * it as voipId.
	 */
	public static void openUrl(Context context, String url, String title, boolean isAuth, boolean isToken) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		ClientAuthInfo info = Global.clientInfo();
		if (info != null && isAuth) {
			builder.appendQueryParameter("userId", info.getUserid());
		}
		if (info != null && isToken) {
			builder.appendQueryParameter("voipId", info.getVoipAccount());
		}
		// the chat's web screen: a page it shows (a follow-up form) can notify the chat (NotifyDoctor)
		Intent intent = new Intent(context, ReportsActivity.class);
		intent.putExtra(ReportsActivity.URL, builder.build().toString());
		intent.putExtra(ReportsActivity.TITLEBARNAME, title);
		context.startActivity(intent);
	}
}
