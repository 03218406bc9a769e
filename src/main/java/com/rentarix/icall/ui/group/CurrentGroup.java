package com.rentarix.icall.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.core.tools.IMessageHelper;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.ui.im.utils.RetransmissionUtil;
import com.rentarix.icall.utils.UserData;

/**
 * The group whose chat is open, so that the group info screen can tell its members what changed
 * (joined, left, renamed) with a tip message in that chat.
 */
public class CurrentGroup {

	private static CurrentGroup sInstance;

	private String mGroupId;
	private String mGroupName;

	public static synchronized CurrentGroup getInstance() {
		if (sInstance == null) {
			sInstance = new CurrentGroup();
		}
		return sInstance;
	}

	public void set(String groupId, String groupName, Activity activity) {
		mGroupId = groupId;
		mGroupName = groupName;
	}

	public String getGroupId() {
		return mGroupId;
	}

	/**
	 * Sends the tip "resId" (formatted with the own name and text) to the group; it is stored as a
	 * group tip (type 6) and the open chat reloads to show it.
	 */
	public void doSendGroupTips(final Context context, int resId, String text) {
		User user = CASApplication.getInstance().getUserInfo();
		if (TextUtils.isEmpty(mGroupId) || user == null) {
			return;
		}
		String tips = context.getString(resId, user.getUserName(), text == null ? "" : text);
		String userData = new UserData().appendUserData("contact_user", user.getUserName())
				.appendUserData("group_message_tips", "1").create();
		IMessageHelper.doSendText(tips, mGroupId, user.getPhone(), mGroupName, userData,
				new RetransmissionUtil.OnSendListener() {
					@Override
					public void OnSendFinishedListener(String recipients) {
						Intent intent = new Intent("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
						intent.putExtra(ChattingUI.RECIPIENTS, recipients);
						context.sendBroadcast(intent);
					}

					@Override
					public void OnBeforeSend(boolean allow) {
					}
				});
	}
}
