/*
 * Each action is PREFIX followed by the constant's own name, so ACTION_VOIP_INCALL is
 * "com.rentarix.icall.intent.CASIntent.ACTION_VOIP_INCALL"; senders and receivers match on the
 * full string.
 */
package com.rentarix.icall.utils;

/**
 * Broadcast actions the app sends to itself.
 */
public class CASIntent {

	/**
	 * Changing this changes every action at once, and any code that writes an action out as a
	 * literal instead of using these constants would no longer match.
	 */
	private static final String PREFIX = "com.rentarix.icall.intent.CASIntent.";

	public static final String ACCOUT_INIT_CONTACTS = PREFIX + "ACCOUT_INIT_CONTACTS";
	public static final String ACTION_DELETE_CONATCT_FROM_PHONEBOOK = PREFIX + "ACTION_DELETE_CONATCT_FROM_PHONEBOOK";
	public static final String ACTION_ENTERPRISE_INIT = PREFIX + "ACTION_ENTERPRISE_INIT";
	public static final String ACTION_FORCE_DEACTIVE = PREFIX + "ACTION_FORCE_DEACTIVE";
	public static final String ACTION_UPDATE_GROUPLIST = PREFIX + "ACTION_UPDATE_GROUPLIST";
	public static final String ACTION_VIDEO_INCALL = PREFIX + "ACTION_VIDEO_INCALL";
	public static final String ACTION_VIDEO_OUTCALL = PREFIX + "ACTION_VIDEO_OUTCALL";
	public static final String ACTION_VOIP_INCALL = PREFIX + "ACTION_VOIP_INCALL";
	public static final String ACTION_VOIP_OUTCALL = PREFIX + "ACTION_VOIP_OUTCALL";
	public static final String INTENT_CLOSE_CHATTINGUI = PREFIX + "INTENT_CLOSE_CHATTINGUI";
	public static final String INTENT_IM_DELETE = PREFIX + "INTENT_IM_DELETE";
	public static final String INTENT_IM_HELPER_RECIVE = PREFIX + "INTENT_IM_HELPER_RECIVE";
	public static final String INTENT_IM_RECIVE = PREFIX + "INTENT_IM_RECIVE";
	public static final String INTENT_IM_VIP_RECIVE = PREFIX + "INTENT_IM_VIP_RECIVE";
	public static final String INTENT_JOIN_GROUP_SUCCESS = PREFIX + "INTENT_JOIN_GROUP_SUCCESS";
	public static final String INTENT_NOTIFYDOCTOR = PREFIX + "INTENT_NOTIFYDOCTOR";
	public static final String INTENT_OVER_INTER_PHONE = PREFIX + "INTENT_OVER_INTER_PHONE";
	public static final String INTENT_RECEIVE_SYSTEM_MESSAGE = PREFIX + "INTENT_RECEIVE_SYSTEM_MESSAGE";
	public static final String INTENT_RECIVE_INTER_PHONE = PREFIX + "INTENT_RECIVE_INTER_PHONE";
	public static final String INTENT_REMOVE_FROM_GROUP = PREFIX + "INTENT_REMOVE_FROM_GROUP";
	public static final String INTENT_UPDATE_MANAGE_NOTICE = PREFIX + "INTENT_UPDATE_MANAGE_NOTICE";
	/**
	 * EnterpriseHelper sends this action as a literal string equal to this value, so receivers
	 * registered with this constant get that broadcast only while the two stay the same.
	 */
	public static final String INTENT_UPDATE_SENDER_DATA = PREFIX + "INTENT_UPDATE_SENDER_DATA";
	public static final String INTETN_CHATTING_CALL = PREFIX + "INTETN_CHATTING_CALL";
}
