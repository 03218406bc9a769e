package com.rentarix.enterprise;

import android.text.TextUtils;

import com.rentarix.icall.core.tools.IMessageHelper;
import com.rentarix.icall.utils.GenerateUtils;

/**
 * Tells the accounts of the enterprise side apart.
 */
public class EnterpriseUtils {

	/**
	 * The enterprise administrator, or one of the system accounts (ids ending in 00000000 or
	 * 00000001): their messages are kept on a conversation with the sender.
	 */
	public static boolean isEnterpriseAccount(String account) {
		return !TextUtils.isEmpty(account)
				&& (account.equals(GenerateUtils.getEnterpriseAdmin()) || IMessageHelper.isAdmin(account));
	}
}
