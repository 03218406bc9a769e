package com.rentarix.icall.consult.util.jurisdiction;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.sqlite.MailListSQLManager;

/**
 * Who may send to whom: a user who is not a doctor reaches a doctor only once following him
 * (connect status 1 in the mail list). Doctors reach everyone; everyone reaches non-doctors.
 */
public class JurisdictionManager {
	private static final int CONNECT_FOLLOWED = 1;

	/**
	 * @param voip the other user's voip id
	 * @return 1 when the current user may not send to voip, 0 when he may
	 */
	public static int compareJurisdiction(String voip) {
		User me = CASApplication.getInstance().getUserInfo();
		if (me == null || me.getIdentity() == User.IDENTITY_DOCTOR || TextUtils.isEmpty(voip)) {
			return 0;
		}
		MailListBean other = MailListSQLManager.getInstance().queryMailListByVoipId(voip);
		if (other != null && other.getIdentity() == User.IDENTITY_DOCTOR
				&& other.getConnectStatus() != CONNECT_FOLLOWED) {
			return 1;
		}
		return 0;
	}

	/** The tip shown when myVoip may not send to otherVoip ("" when he may). */
	public static String getManaTips(String myVoip, String otherVoip) {
		if (compareJurisdiction(otherVoip) == 1) {
			return CASApplication.getInstance().getString(R.string.jurisdiction_need_follow);
		}
		return "";
	}

	/**
	 * Shows on a contact row whether voip can be reached: its number text is disabled (greyed)
	 * and lock, if given, shown when he can't.
	 */
	public static void doJurisdiction(String voip, TextView number, View lock) {
		boolean allowed = compareJurisdiction(voip) == 0;
		if (number != null) {
			number.setEnabled(allowed);
		}
		if (lock != null) {
			lock.setVisibility(allowed ? View.GONE : View.VISIBLE);
		}
	}
}
