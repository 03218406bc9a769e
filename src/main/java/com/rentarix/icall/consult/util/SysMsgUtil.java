/*
 * Helps with system notices. It maps server status and level strings to codes and labels, and
 * remembers when notices were last fetched. It syncs VIP and helper notices into local storage and
 * picks a display name for a contact. syncNotices sends the stored time, and on a success code it
 * saves the current time, inserts or updates each notice, then broadcasts two refresh intents.
 * getShowName prefers a name found through ConsultSQLManager and falls back to the given name.
 */
package com.rentarix.icall.consult.util;

import android.content.Intent;
import android.text.TextUtils;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.consult.bean.HelpersNotice;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.SysMessageList;
import com.rentarix.icall.consult.bean.VipNotices;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.sqlite.ConsultSQLManager;
import com.rentarix.icall.sqlite.DeptEmploSQlManager;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.CASIntent;
import com.rentarix.icall.utils.Global;

import java.io.InvalidClassException;
import java.util.HashMap;
import java.util.UUID;

/**
 * @ClassName SysMsgUtil
 * @Descripation 系统消息的帮助类
 */

public class SysMsgUtil {

	public static final String VIP_NOTICE_CONTACTID = "system_vip_notice";

	public static final String HELPER_NOTICE_CONTACTID = "system_help_notice";

	/**
	 * 系统消息列表状态
	 */
	public static String AGREE = "agree";// 已同意
	public static String REFUSE = "refuse";// 已拒绝
	public static String INVITE = "invite";// 邀请

	/**
	 * 购买Vip套餐状态
	 */
	public static String PAYED = "success";// 购买成功
	public static String OVERTIME = "failed";// 购买失败

	/**
	 * 将系统消息状态获得
	 * 
	 * @param processStatus
	 * @return
	 */
	public static int transferMsgState(String processStatus) {
		// Unknown or empty statuses give 0, the same as "new". Both forms are accepted, so
		// "agreed" and "agree" both give 1, and "refused" and "refuse" both give 2.
		int status = 0;
		if (!TextUtils.isEmpty(processStatus)) {
			if ("agreed".equals(processStatus)||"agree".equals(processStatus)) {
				status = 1;
			} else if ("refused".equals(processStatus)||"refuse".equals(processStatus)) {
				status = 2;
			} else if ("new".equals(processStatus)) {
				status = 0;
			} else if ("success".equals(processStatus)) {
				status = 3;
			} else if ("failed".equals(processStatus)) {
				status = 4;
			}
		}
		return status;
	}

	/**
	 * Only "1" to "4" have labels; an empty, null or other level gives "".
	 */
	public static String transferLevel(String level) {
		if (TextUtils.isEmpty(level)) {
			return "";
		} else {
			if ("1".equals(level)) {
				return "钻石";
			} else if ("2".equals(level)) {
				return "金牌";
			} else if ("3".equals(level)) {
				return "银牌";
			} else if ("4".equals(level)) {
				return "电话服务";
			}
		}
		return "";
	}

	public static boolean isVoip(String showName) {
		// Any string that starts with "8000" or is exactly 11 or 14 characters long counts, digits
		// or not; for example "8000123" matches by its prefix. showName must not be null.
		return showName.startsWith("8000") || showName.length() == 14
				|| showName.length() == 11;
	}

	public static void savaSysMsgTime() {
		try {
			CCPPreferences.savePreference(
					CCPPreferenceSettings.SETTINGS_SYS_MSG_UPDATE,
					System.currentTimeMillis(), true);
		} catch (InvalidClassException e) {
			e.printStackTrace();
		}
	}

	public static long getSysMsgTime() {
		// Reads the key that savaSysMsgTime writes, falling back to the setting's declared default
		// when nothing has been saved.
		long updateTime = CCPPreferences.getSharedPreferences().getLong(
				CCPPreferenceSettings.SETTINGS_SYS_MSG_UPDATE.getId(),
				((Long) CCPPreferenceSettings.SETTINGS_SYS_MSG_UPDATE
						.getDefaultValue()).longValue());
		return updateTime;
	}

	/**
	 * Fetches the VIP and assistant notices changed since the last fetch (GET_ALL_SYSTEM_NOTICE),
	 * keeps each by its pre-handle id and tells the notice screens.
	 */
	public static void syncNotices() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("voipId", Global.getVoip());
		params.put("updateTime", String.valueOf(getSysMsgTime()));
		HttpsConnect2.getInstance().request(SCRequest.GET_ALL_SYSTEM_NOTICE, params, new HttpResponse() {
			@Override
			public void onSuccess(SCRequest response) {
				SysMessageList list = SCParser.parseSysMessageList(response.getContent());
				if (list == null || !SCParser.CODE_SUCCESS.equals(list.getCode())) {
					return;
				}
				// The time is saved as soon as the reply is accepted, before any notice is written
				// locally.
				savaSysMsgTime();
				SQLiteManager db = SQLiteManager.getInstance();
				// Both notice lists are iterated directly, so the parsed SysMessageList must
				// supply non-null lists.
				for (VipNotices n : list.getVipNotices()) {
					// Works as an upsert: a notice whose order id is not stored yet is inserted
					// through DeptEmploSQlManager, and an existing one only has its state updated.
					if (db.getNoticeVip(n.getPreHandleOrderId()) == null) {
						DeptEmploSQlManager.getInstance().insertVipMessage(n);
					} else {
						db.updateNoticeVipState(n);
					}
				}
				for (HelpersNotice n : list.getHelpersNotice()) {
					// Helper notices are keyed by getPreHandleId, while VIP notices above use
					// getPreHandleOrderId.
					if (db.getNoticeHelper(n.getPreHandleId()) == null) {
						DeptEmploSQlManager.getInstance().insertHelperMessage(n);
					} else {
						db.updateNoticeAssitantState(n);
					}
				}
				// Both broadcasts go out after every success reply, even one that carries no
				// notices.
				CASApplication.getInstance().sendBroadcast(new Intent(CASIntent.INTENT_IM_VIP_RECIVE));
				CASApplication.getInstance().sendBroadcast(new Intent(CASIntent.INTENT_IM_HELPER_RECIVE));
			}

			@Override
			public void onError(String reason) {
			}
		});
	}

	public static String getUUid() {
		// A random UUID with its hyphens removed gives 32 hex characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	public static String getShowName(String contactId, String contactName){
		//sql查询
		String showName="";
		// An 11-character id goes into the second query argument and any other id into the first,
		// using the same ConsultSQLManager call in both cases.
		if(!TextUtils.isEmpty(contactId)&&contactId.length()==11){
			showName=ConsultSQLManager.getInstance().queryDisplayName("",contactId,"");
		}else{
			showName=ConsultSQLManager.getInstance().queryDisplayName(contactId,"","");
		}
		// The stored name is replaced by contactName when it is empty or when isVoip says it looks
		// like a number.
		if((TextUtils.isEmpty(showName))||(SysMsgUtil.isVoip(showName))){
			showName=contactName;
		}
        return showName;
	}

}
