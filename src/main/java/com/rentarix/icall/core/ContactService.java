package com.rentarix.icall.core;

import android.widget.ImageView;

import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.MailListJSON;
import com.rentarix.icall.consult.bean.PhoneMailListBean;
import com.rentarix.icall.core.pool.ThreadPoolManager;
import com.rentarix.icall.model.group.IMGroup;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.Global.RequestKey;
import com.rentarix.icall.utils.Global.RequestUri;

import java.util.ArrayList;
import java.util.List;

/**
 * The local task engine: each call builds a {@link Resource} for {@link ResourceHandler} and
 * runs it on the {@link ThreadPoolManager}. The result reaches the callback on the main thread
 * as onProcess(Document) - the document carries the request key (the constants of
 * {@link Global.RequestKey}, so callers may compare keys with ==) - or as onError.
 * <p>
 * Resource types: 1 local database task, 0 single network request, 5 register / log in,
 * 7-9 group requests (see {@link ContactsHandler} for the wire form).
 */
public class ContactService {

	private static final int TYPE_NETWORK = 0;
	private static final int TYPE_LOCAL = 1;
	private static final int TYPE_AUTH = 5;
	private static final int TYPE_GROUP_QUERY = 7;
	private static final int TYPE_GROUP_MODIFY = 8;
	private static final int TYPE_GROUP_MEMBER = 9;

	private static ContactService instance;

	/** the current password as last typed for doValidateContactSync */
	private String mCheckedPass;

	private ContactService() {
	}

	public static synchronized ContactService getInstance() {
		if (instance == null) {
			instance = new ContactService();
		}
		return instance;
	}

	private Resource local(String key, UICallback callback) {
		return new Resource(key, TYPE_LOCAL, key, callback);
	}

	private Resource execute(Resource resource) {
		ThreadPoolManager.getInstance().addTask(resource);
		return resource;
	}

	/* ---------------- account ---------------- */

	/**
	 * Asks the server to send an SMS code to the mobile number (test screen).
	 */
	public void doRegister(UICallback callback, String mobile, int type) {
		execute(new Resource(RequestKey.KEY_CLIENT_REG, TYPE_AUTH, RequestKey.KEY_CLIENT_REG, callback)
				.setUri(RequestUri.URI_CLIENT_AUTH_CODE)
				.setRequestProperty("mobile", mobile)
				.setRequestProperty("type", String.valueOf(type)));
	}

	/**
	 * Logs in with the password (code null, type 1): the answer is a ClientAuthInfo (101011).
	 */
	public void doRegisterVerify(UICallback callback, String mobile, String code, String pwd, int type) {
		execute(clientAuth(callback, mobile, code, pwd, type));
	}

	/**
	 * Logs in with the SMS code (pwd null, type 1) or registers with code and password (type 0):
	 * the answer is a ClientAuthInfo (101011).
	 */
	public void handleRegisterVerify(UICallback callback, String mobile, String code, String pwd, int type) {
		execute(clientAuth(callback, mobile, code, pwd, type));
	}

	private Resource clientAuth(UICallback callback, String mobile, String code, String pwd, int type) {
		Resource r = new Resource(RequestKey.KEY_CLIENT_REG_AUTH, TYPE_AUTH, RequestKey.KEY_CLIENT_REG_AUTH, callback)
				.setUri(RequestUri.URI_CLIENT_AUTH)
				.setRequestProperty("mobile", mobile)
				.setRequestProperty("type", String.valueOf(type));
		if (code != null) {
			r.setRequestProperty("smsCode", code);
		}
		if (pwd != null) {
			r.setRequestProperty("pwd", pwd);
		}
		return r;
	}

	/**
	 * Sets a new password with the SMS code (201036). Without a code (a change from the settings,
	 * logged in) the password last checked by doValidateContactSync goes as the proof instead.
	 */
	public void doUpdatePwd(UICallback callback, String mobile, String code, String pwd, int type) {
		execute(new Resource(RequestKey.KEY_UPDATEPWD, TYPE_NETWORK, RequestKey.KEY_UPDATEPWD, callback)
				.setUri(RequestUri.URI_UPDATEPWD)
				.setRequestProperty("mobile", mobile)
				.setRequestProperty(code == null ? "oldPwd" : "smsCode", code == null ? mCheckedPass : code)
				.setRequestProperty("pwd", pwd)
				.setRequestProperty("type", String.valueOf(type)));
	}

	/**
	 * Local logout (201026).
	 */
	public void doLogoutRequest(UICallback callback) {
		execute(local(RequestKey.KEY_LOGOUT, callback));
	}

	/**
	 * Checks the password against the one saved at login (201033, object Boolean). The returned
	 * resource can be cancelled.
	 */
	public Resource doValidateContactSync(UICallback callback, String pass) {
		mCheckedPass = pass;
		return execute(local(RequestKey.KEY_VALIDATE_CONTACTSYNC, callback)
				.setRequestProperty(Global.RequestProperties.VALIDATE_CONTACTSYNC, pass));
	}

	/* ---------------- IM messages and sessions ---------------- */

	/** All IM sessions, the latest first (101023, data list of IMConversation). */
	public void loadIMSessions(UICallback callback) {
		execute(local(RequestKey.KEY_LOAD_IM_SESSION, callback));
	}

	/** Unread messages of all sessions (101033, object String). */
	public void doQureyAllSessionUnreadCount(UICallback callback) {
		execute(local(RequestKey.KEY_ALL_THREAD_UNREAD, callback));
	}

	/** Marks the thread and the session of contactId read (101032). */
	public void doSetIMessageTextThreadRead(UICallback callback, long threadId, String contactId) {
		execute(local(RequestKey.KEY_IM_THREAD_TEXT_READ, callback)
				.setRequestProperty("thread_id", String.valueOf(threadId))
				.setRequestProperty("recipients", contactId));
	}

	/** A page of messages of the thread relative to the time (101022, data list). */
	public void loadIMessageByThread(UICallback callback, long threadId, long time) {
		execute(local(RequestKey.KEY_LOAD_IMESSAGE_THREAD, callback)
				.setRequestProperty("thread_id", String.valueOf(threadId))
				.setRequestProperty(Global.RequestProperties.MESSAGE_RECEIVE_TIME, String.valueOf(time)));
	}

	/** All messages of the thread after the time (101034, data list). */
	public void loadNewIMessageByThread(UICallback callback, long threadId, long time) {
		execute(local(RequestKey.KEY_LOAD_NEW_IMESSAGE_THREAD, callback)
				.setRequestProperty("thread_id", String.valueOf(threadId))
				.setRequestProperty(Global.RequestProperties.MESSAGE_RECEIVE_TIME, String.valueOf(time)));
	}

	/** Deletes the thread and its files (101021, object Integer count). */
	public void deleteIMessageByThread(UICallback callback, long threadId) {
		execute(local(RequestKey.KEY_DELETE_IMESSAGE_THREAD, callback)
				.setRequestProperty("thread_id", String.valueOf(threadId)));
	}

	/** Deletes the messages and their files (201034, data list). */
	public void deleteIMessage(UICallback callback, List<IMessageDetail> msgs) {
		execute(local(RequestKey.KEY_DELETE_CHOICE_MESSAGE, callback)
				.setParams(Global.RequestProperties.PARAMS_KEY_MESSAGES, msgs));
	}

	/** Deletes all messages with the contact or group (201018, object the id). */
	public void deleteIMessageByContactId(UICallback callback, String contactId) {
		execute(local(RequestKey.KEY_DELETE_GROUP_MESSAGE, callback)
				.setRequestProperty("group_id", contactId));
	}

	/** Compresses a picture before sending (201028, object ImgInfo). */
	public void doCompressChattingImage(UICallback callback, String path) {
		execute(local(RequestKey.KEY_COMPRESSE_IMAGE, callback)
				.setRequestProperty(Global.RequestProperties.COMPRESS_IMAGE_PATH, path));
	}

	/** Loads the emoticons (101020). */
	public void initIMessageEmoji(UICallback callback) {
		execute(local(RequestKey.KEY_INI_EMOJI, callback));
	}

	/** Contacts that can join a group chat (101024, data list of VoipAccountInfo). */
	public void loadCapabilityContacts(UICallback callback) {
		execute(local(RequestKey.KEY_LOAD_CAPABILITY_CONTACTS, callback));
	}

	/** Searches contacts and text messages (201047, data list of SearchBean). */
	public void loadSearchResultByKey(UICallback callback, String key) {
		execute(local(RequestKey.KEY_LOAD_SAERCH_RESULT, callback)
				.setRequestProperty("search_key", key));
	}

	/** Sends the "wants to call you" message to the IM account (201056). */
	public void sendIMMessage(String voipId) {
		execute(local(RequestKey.KEY_SEND_IM_MESSAGE, null)
				.setRequestProperty("voipId", voipId));
	}

	/* ---------------- groups ---------------- */

	/** Groups saved to the contacts (201046, object ArrayList of GroupNew). */
	public void queryGroups(UICallback callback) {
		execute(local(RequestKey.KEY_QUERY_GROUPS, callback)
				.setRequestProperty("isSaveGroup", 1));
	}

	/** Creates a group owned by the logged-in user (2010211, object the new group id). */
	public void doCreateGroup(UICallback callback, String name, int type, String declared, int permission) {
		execute(new Resource(RequestKey.KEY_CREATE_GROUP, TYPE_GROUP_QUERY, name, callback)
				.setUri(RequestUri.URI_CREATE_GROUP)
				.setRequestProperty("name", name)
				.setRequestProperty("type", String.valueOf(type))
				.setRequestProperty("declared", declared)
				.setRequestProperty("permission", String.valueOf(permission))
				.setRequestProperty("owner", Global.clientInfo() == null ? "" : Global.clientInfo().getVoipAccount()));
	}

	/** Changes name and declaration of the group (201019). */
	public void doModifyGroup(UICallback callback, IMGroup group) {
		execute(new Resource(RequestKey.KEY_MODIFY_GROUP_DECLARE, TYPE_GROUP_MODIFY, group.getName(), callback)
				.setUri(RequestUri.URI_MODIFY_GROUP)
				.setRequestProperty("groupId", group.getGroupId())
				.setRequestProperty("name", group.getName())
				.setRequestProperty("declared", group.getDeclared())
				.setRequestProperty("type", String.valueOf(group.getType()))
				.setRequestProperty("permission", String.valueOf(group.getPermission())));
	}

	/** The group as the server has it (201013, an IMGroup). */
	public void doQueryGroupWithGroupId(UICallback callback, String groupId) {
		execute(new Resource(RequestKey.KEY_QUERY_GROUP_DETAIL_NET, TYPE_GROUP_QUERY, groupId, callback)
				.setUri(RequestUri.URI_QUERY_GROUP_INFO)
				.setRequestProperty("groupId", groupId));
	}

	/** Leaves the group (isQuit, 201016) or, as its owner, dissolves it (201017). */
	public void doQuitOrDelFromGroup(UICallback callback, String groupId, boolean isQuit) {
		String key = isQuit ? RequestKey.KEY_QUIT_GROUPS : RequestKey.KEY_DISMISS_GROUPS;
		execute(new Resource(key, TYPE_GROUP_MEMBER, groupId, callback)
				.setUri(isQuit ? RequestUri.URI_QUIT_GROUPS : RequestUri.URI_DISMISS_GROUPS)
				.setRequestProperty("groupId", groupId)
				.setRequestProperty("voipAccount", Global.clientInfo() == null ? "" : Global.clientInfo().getVoipAccount()));
	}

	/** The owner removes members (their IM accounts, comma separated) from the group (201038). */
	public void doDeleteGroupMember(UICallback callback, String groupId, String members) {
		execute(new Resource(RequestKey.KEY_DELETE_GROUP_MEMBER, TYPE_GROUP_MEMBER, groupId, callback)
				.setUri(RequestUri.KEY_DEL_MEMBER_OF_GROUP)
				.setRequestProperty("groupId", groupId)
				.setRequestProperty("members", members));
	}

	/** The owner answers who's request to join (201024; confirm 0 accept, 1 refuse). */
	public void doVerifyJoinGroup(UICallback callback, String groupId, String who, int confirm) {
		execute(new Resource(RequestKey.KEY_VERIFY_JOIN_GROUP, TYPE_GROUP_MEMBER, groupId, callback)
				.setUri(RequestUri.URI_VERIFY_JOIN_GROUP)
				.setRequestProperty("groupId", groupId)
				.setRequestProperty("asker", who)
				.setRequestProperty("confirm", String.valueOf(confirm)));
	}

	/** Answers an invitation into the group (201025; confirm 0 accept, 1 refuse). */
	public void doAnswerInviteGroup(UICallback callback, String groupId, int confirm) {
		execute(new Resource(RequestKey.KEY_ANSWER_INVITE_GROUP, TYPE_GROUP_MEMBER, groupId, callback)
				.setUri(RequestUri.URI_ANSWER_INVITE_GROUP)
				.setRequestProperty("groupId", groupId)
				.setRequestProperty("voipAccount", Global.clientInfo() == null ? "" : Global.clientInfo().getVoipAccount())
				.setRequestProperty("confirm", String.valueOf(confirm)));
	}

	/** Shows the group's combined photo in the view (201058). */
	public void showGroupIcon(ImageView iv, String[] photos, String groupId, boolean isFront) {
		execute(local(RequestKey.KEY_SHOW_GROUP_ICON, null)
				.setRequestProperty("iv", iv)
				.setRequestProperty("photos", photos)
				.setRequestProperty("groupId", groupId)
				.setRequestProperty("isFront", isFront));
	}

	/** Makes the group's combined photo again (201057). */
	public void creatGroupIconAgain(String[] photos, String groupId) {
		execute(local(RequestKey.KEY_CREATE_GROUP_ICON, null)
				.setRequestProperty("photos", photos)
				.setRequestProperty("groupId", groupId));
	}

	/* ---------------- mail list (contacts of the app) ---------------- */

	/** The stored contacts (201041, object List of MailListBean). */
	public void queryMailLists(UICallback callback) {
		execute(local(RequestKey.KEY_QUERY_MAIL_LISTS, callback));
	}

	/** Stores the contacts from the server, then as queryMailLists (201040). */
	public void insertOrQueryMailList(UICallback callback, List<MailListJSON> mailLists) {
		execute(local(RequestKey.KEY_INSERT_OR_QUERY_MAIL_LIST, callback)
				.setParams(Global.RequestProperties.REQUEST_DATE, mailLists));
	}

	/** The phone book (201042, object List of PhoneMailListBean). */
	public void queryPhoneMailList(UICallback callback) {
		execute(local(RequestKey.KEY_QUERY_PHONE_MAIL_LISTS, callback));
	}

	/** Stores the server's state of the phone book numbers and merges it into them (201043). */
	public void insertOrQueryPhoneMailList(ArrayList<PhoneMailListBean> phones, List<MailListJSON> ms,
			UICallback callback) {
		execute(local(RequestKey.KEY_INSERT_OR_QUERY_PHONE_MAIL_LISTS, callback)
				.setParams("ms", ms)
				.setParams("phones", phones));
	}

	/** Inserts or updates the contact (201052, object Long). */
	public void insertOrUpdateMailList(MailListBean m, UICallback callback) {
		execute(local(RequestKey.KEY_INSERT_UPDATE_MAIL_LISTOR, callback)
				.setRequestProperty("m", m));
	}

	/** Inserts the contact or updates its connect status (201045, object Long). */
	public void insertMailListOrUpdateConnetStatus(MailListBean m, UICallback callback) {
		execute(local(RequestKey.KEY_INSERT_MAIL_LISTOR_OR_UPDATE_CONNET_STATUS, callback)
				.setRequestProperty("m", m));
	}

	/** Stores the patients or doctors with their services (201051, object List of MemberInfo). */
	public void updateServiceDatas(List<MailListJSON> infos, String updateType, String userId,
			UICallback callback) {
		execute(local(RequestKey.KEY_UPDATE_SERVICE_DATA, callback)
				.setRequestProperty("infos", infos == null ? null : new ArrayList<MailListJSON>(infos))
				.setRequestProperty("updateType", updateType)
				.setRequestProperty("userId", userId));
	}

	public void cleanMailListTable() {
		execute(local(RequestKey.KEY_CLEAN_MAIL_LIST_TABLE, null));
	}

	public void cleanMemberTable() {
		execute(local(RequestKey.KEY_CLEAN_MEMBER_TABLE, null));
	}
}
