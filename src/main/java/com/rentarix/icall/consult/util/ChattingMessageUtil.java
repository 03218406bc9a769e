package com.rentarix.icall.consult.util;

import android.content.Context;

import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.CCPAppManager;

/**
 * Opens the chat with a contact from the consult screens.
 */
public class ChattingMessageUtil {

	/**
	 * Opens the chat with the voip account (its conversation when there is one).
	 */
	public static void openChatroom(String voip, String phone, String name, Context context) {
		long threadId = SQLiteManager.getInstance().querySessionIdForByContactId(voip);
		CCPAppManager.startIMessageActivity(context, threadId, voip, phone, name, null, null);
	}
}
