/*
 * Turns instant messages received from the voice SDK device into stored IMessageDetail rows and
 * tells the rest of the app about them. Cooperation, attachment and text messages each go the same
 * way: drop the user's own messages, work out the conversation's contact id, pick a message type,
 * insert the row, then start a download or send a broadcast and a notification or vibration.
 * Shared state sits in Global.clientInfo() (the logged-in VoIP account), the saved enterprise
 * admin preference and the preference holding the contact whose chat is open. The send methods run
 * the other way: they hand text or a file to the device and store the result as an outbox row of
 * box type 4.
 */
package com.rentarix.icall.core.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;

import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.model.DownloadInfo;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMCooperMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.util.VoiceUtil;
import com.rentarix.enterprise.EnterpriseUtils;
import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.ConsultInfo;
import com.rentarix.icall.consult.bean.ImMemberList;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.group.icon.GroupIconUtil;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.plugin.record_clamp.MediaType;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.util.SysMsgUtil;
import com.rentarix.icall.core.RLVoiceHelper;
import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.model.ContactState;
import com.rentarix.icall.model.conference.Interphone;
import com.rentarix.icall.model.group.IMGroup;
import com.rentarix.icall.model.group.IMMember;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.model.im.IMessageDetailFactory;
import com.rentarix.icall.model.im.UserSetting;
import com.rentarix.icall.sqlite.DeptEmploSQlManager;
import com.rentarix.icall.sqlite.MailListSQLManager;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.sqlite.UserSQLManager;
import com.rentarix.icall.sqlite.UserSettingInfoStorage;
import com.rentarix.icall.sqlite.UserSipInfoStorage;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.ui.im.utils.IMAttachMentManager;
import com.rentarix.icall.ui.im.utils.RetransmissionUtil;
import com.rentarix.icall.ui.plugin.chat.EnterpriseHelper;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.CCPNotificationManager;
import com.rentarix.icall.utils.CCPVibrateUtil;
import com.rentarix.icall.utils.DateUtil;
import com.rentarix.icall.utils.GenerateUtils;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.TextUtil;
import com.rentarix.icall.utils.ToastUtil;
import com.rentarix.icall.utils.UserData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * IM消息处理业务帮助类
 */

public class IMessageHelper {

	/**
	 * Log tag used by handleIMTextMsg.
	 */
	private static String TAG = IMessageHelper.class.getSimpleName();

	public static IMessageHelper mInstance;

	private long mLastTime = 0L;

	/**
	 * @描述：获取消息帮助类实例
	 */
	public static IMessageHelper getInstance(){
		// Lazy creation: the first call builds the object and later calls return that same object.
		// Every handler here is static, so callers do not need it for message handling.
		if (mInstance == null) {
			mInstance = new IMessageHelper();
		}
		return mInstance;
	}

	/**
	 * @描述：处理协同办公业务
	 * @参数 @param cooperMsg
	 * @返回值 void
	 */
	public static void handleIMCooperMsg(RLVoiceHelper voiceHelper, IMCooperMsg cooperMsg) {

		// 如果是自己将来自己的消息忽略
		if (checkContactId(cooperMsg.getSender())) {
			// A message whose sender is the logged-in VoIP account is dropped before anything is
			// stored.
			return;
		}

		String receiver = cooperMsg.getReceiver();
		String sender = cooperMsg.getSender();
		// The contact id is derived from the receiver, so a message without one cannot be filed
		// and is ignored.
		if (TextUtils.isEmpty(receiver)) {
			return;
		}

		// 判断企业号是否初始化过 如果没有的话 那么应该默认初始化了
		if (GenerateUtils.getEnterpriseAdmin() == null|| "".equals(GenerateUtils.getEnterpriseAdmin())) {
			// If no enterprise admin account is saved yet, the sender of this cooperation message
			// becomes it. acquireContactId and handleIMTextMsg later compare ids against this
			// saved value.
			GenerateUtils.savePreference(CCPPreferenceSettings.SETTINGS_ENTERPRISE_ADMIN, sender);
		}

		if (TextUtils.isEmpty(cooperMsg.getMsgId())) {
			// A random UUID stands in for a missing id, because the id is stored with the row and
			// sent as msg_id in the broadcast.
			cooperMsg.setMsgId(UUID.randomUUID().toString());
		}
		String contactId = acquireContactId(receiver, sender);
		String msgContent = cooperMsg.getMessage();

		String extensionName = cooperMsg.getExt();
		if (TextUtils.isEmpty(extensionName)
				&& !TextUtils.isEmpty(cooperMsg.getFileUrl())) {
			// The extension is taken from the file URL only when the message carries none, and it
			// is written back so the type checks below see it.
			extensionName = VoiceUtil.getExtensionName(cooperMsg.getFileUrl());
			cooperMsg.setExt(extensionName);
		}
		String filePath = null;
		// Type 7 remains only when there is no file URL. Otherwise "amr" gives voice (3), an
		// extension MediaType.isImg accepts gives image (4), and any other URL gives file (2).
		// Each of these also reserves a local path in the matching directory.
		int messageType = 7;
		if ("amr".equals(cooperMsg.getExt())) {
			messageType = 3;
			filePath = getFilePath(FileAccessor.IMESSAGE_VOICE,
					cooperMsg.getFileUrl(), extensionName);
		} else if (!TextUtils.isEmpty(cooperMsg.getExt())
				&& MediaType.isImg(cooperMsg.getExt())) {
			messageType = 4;
			filePath = getFilePath(FileAccessor.IMESSAGE_IMAGE,
					cooperMsg.getFileUrl(), extensionName);
		} else if (!TextUtils.isEmpty(cooperMsg.getFileUrl())) {
			messageType = 2;
			filePath = getFilePath(FileAccessor.IMESSAGE_FILE,
					cooperMsg.getFileUrl(), extensionName);
		}
		UserData.getInstance().getResultByKey(cooperMsg.getUserData(), "contact_user");

		// The display name is always the enterprise name resource, the time comes from the
		// created-date string, and the local path may be null for type 7.
		IMessageDetail inMessage = IMessageDetailFactory
				.newReceiveIMInstance(cooperMsg.getMsgId(), messageType, null,
						contactId, CCPAppManager.getContext().getString(R.string.conn_name_enterprise),
						msgContent, DateUtil.getTimeMills(cooperMsg.getDateCreated()),
						cooperMsg.getUserData(), cooperMsg.getFileUrl(),
						filePath, cooperMsg.getExt(), 0);
		// Box type 1 is the value every receive path here uses. A null or empty id list means
		// nothing was stored, and then no download, broadcast or notification follows.
		List<Long> inMessageIds = SQLiteManager.getInstance().insertIMessage(
				inMessage, 1);
		if (inMessageIds != null && !inMessageIds.isEmpty()) {

			// 收到附件去下载
			if (!TextUtils.isEmpty(cooperMsg.getFileUrl())) {
				if (inMessageIds != null && !inMessageIds.isEmpty()) {
					CASApplication.getInstance().putMediaData(filePath, inMessage); // 存储本地地址与Message对象
					ArrayList<DownloadInfo> dLoadList = new ArrayList<DownloadInfo>();
					dLoadList.add(new DownloadInfo(cooperMsg.getFileUrl(), filePath,
							cooperMsg.isChunked()));
					// The attachment is requested as a one-item download list. Its chunked flag
					// comes from the message, and its target is the path just registered.
					voiceHelper.getDevice().downloadAttached(dLoadList);
				}
			} else {
				// The session id is looked up by contact id only when the detail has no positive
				// thread id. The broadcast carries this local value.
				long threadId = 0;
				if (inMessage.getThreadId() <= 0) {
					threadId = SQLiteManager.getInstance()
							.querySessionIdForByContactId(
									inMessage.getContactId());
					inMessage.setThreadId(threadId);
				}
				// 广播消息通知
				Intent intent = new Intent("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
				intent.putExtra("thread_id", threadId);
				intent.putExtra("recipients", contactId);
				intent.putExtra("msg_id", cooperMsg.getMsgId());
				CCPAppManager.getContext().sendBroadcast(intent);

				// 是否在当前聊天界面
				if (checkNeedNotification(contactId)) {
					// 声音提醒
					if (Global.getNewMessageNotifyFlags()) {
						// 取消所有消息通知
						CCPNotificationManager.getInstance()
						.forceCancelNotification();
						CCPNotificationManager
								.getInstance()
								.forceCancelNotification();
						// 显示新消息通知
						CCPNotificationManager.getInstance().showCustomNewMessageNotification(CCPAppManager.getContext(),
							msgContent,CCPAppManager.getContext().getString(R.string.conn_name_system_enterprise),
							1);
					}
				} else {

					// 震动提醒
					CCPVibrateUtil.getInstace().doVibrate();
				}
				
			}
		}

	}

	/**
	 * @param contactId
	 * @return
	 */
	public static boolean checkNeedNotification(
			String contactId) {
		// The id of the chat currently on screen is read from shared preferences, falling back to
		// the setting's default value.
		String currentChattingContactId = CCPPreferences
				.getSharedPreferences()
				.getString(
						CCPPreferenceSettings.SETTING_CHATTING_CONTACTID
								.getId(),
						(String) CCPPreferenceSettings.SETTING_CHATTING_CONTACTID
								.getDefaultValue());
		// 判断是否需要信息提示在接受特定的某个用户消息的时候
		boolean isNeedNotification = false;
		// The open chat never notifies. For any other contact the stored
		// UserSetting.newMsgNotification decides. Example: with chat "g12" open, a message for
		// "g12" returns false, and one for "g13" returns g13's setting.
		if (contactId.equals(currentChattingContactId)) {
			isNeedNotification = false;
		} else {
			UserSetting uSetting = UserSettingInfoStorage.getInstance()
					.getUserSetting(contactId);
			isNeedNotification = uSetting.newMsgNotification;
		}
		return isNeedNotification;
	}

	/**
	 * @param voiceHelper
	 * @描述：
	 * @参数 @param imReceveAttachMsg
	 * @返回值 void
	 */
	public static void handleIMAttachedMsg(RLVoiceHelper voiceHelper,
			IMAttachedMsg imReceveAttachMsg) {
		// 如果是自己将来自己的消息忽略
		if (checkContactId(imReceveAttachMsg.getSender())) {
			return;
		}

		String receiver = imReceveAttachMsg.getReceiver();
		String sender = imReceveAttachMsg.getSender();
		if (TextUtils.isEmpty(receiver)) {
			return;
		}
		// 接受到消息之后创建一个会话
		String contactId = acquireContactId(receiver, sender);
		// The original file name comes from the user data, not the URL, and the extension used for
		// the path is taken from that name.
		String fileNameByUserdata = UserData.getInstance().getResultByKey(
				imReceveAttachMsg.getUserData(), "com.rentarix.icall.file_name");
		String extensionName = VoiceUtil.getExtensionName(fileNameByUserdata);

		// The message's extension is replaced when the name-derived one is not empty and does not
		// contain it. For example, "jpeg" replaces "png" but is kept as "jpeg" when the message
		// says "jpe".
		filterExtensionName(imReceveAttachMsg, extensionName);
		// Because null is passed as content, the stored text becomes the file name from the user
		// data.
		String msgContent = filterAttachMessageContent(null, fileNameByUserdata);
		String filePath = null;
		// The initial 4 is always overwritten. "amr" becomes voice, image extensions become image,
		// and anything else becomes a file (2), even without a URL.
		int messageType = 4;
		if ("amr".equals(imReceveAttachMsg.getExt())) {
			messageType = 3;
			filePath = getFilePath(FileAccessor.IMESSAGE_VOICE,
					imReceveAttachMsg.getFileUrl(), extensionName);
		} else if (!TextUtils.isEmpty(imReceveAttachMsg.getExt())
				&& MediaType.isImg(imReceveAttachMsg.getExt())) {
			messageType = 4;
			filePath = getFilePath(FileAccessor.IMESSAGE_IMAGE,
					imReceveAttachMsg.getFileUrl(), extensionName);
		} else {
			messageType = 2;
			filePath = getFilePath(FileAccessor.IMESSAGE_FILE,
					imReceveAttachMsg.getFileUrl(), extensionName);
		}
		
		
		String contactUser= UserData.getInstance().getResultByKey(imReceveAttachMsg.getUserData(), "contact_user");
		// 创建新的消息发送到消息列表中去
		IMessageDetail inMessage = IMessageDetailFactory
				.newReceiveIMInstance(imReceveAttachMsg.getMsgId(), messageType,
						null, contactId, contactUser, msgContent,
						DateUtil.getTimeMills(imReceveAttachMsg.getDateCreated()),
						imReceveAttachMsg.getUserData(),
						imReceveAttachMsg.getFileUrl(), filePath,
						imReceveAttachMsg.getExt(), 0);
		
		// The size is stored as a string.
		inMessage.setFileSize(String.valueOf(imReceveAttachMsg.getFileSize()));
		
		List<Long> inMessageIds = SQLiteManager.getInstance().insertIMessage(
				inMessage, 1);

		// 收到的是文件
		if (messageType == 2) {
			// Received files are not downloaded here; they go to IMAttachMentManager even when the
			// insert returned no ids. Only voice and images are fetched, and only after a
			// successful insert with a non-empty URL. This path sends no broadcast or notification
			// of its own.
			IMAttachMentManager.getInstance().notifyReceiveFile(inMessage);
		} else {
			// 去下载
			if (inMessageIds != null && !inMessageIds.isEmpty()
					&& !TextUtils.isEmpty(imReceveAttachMsg.getFileUrl())) {
				CASApplication.getInstance().putMediaData(filePath, inMessage); // 存储本地地址与Message对象
				ArrayList<DownloadInfo> dLoadList = new ArrayList<DownloadInfo>();
				dLoadList.add(new DownloadInfo(imReceveAttachMsg.getFileUrl(),
						filePath, imReceveAttachMsg.isChunked()));
				voiceHelper.getDevice().downloadAttached(dLoadList);
			}
		}
	}

	/**
	 * Handles a received text message. It resolves the conversation, applies enterprise and
	 * system-account rules, refines the type from user data and stores the row. It then
	 * broadcasts, and notifies or vibrates depending on the open chat and whether the app is in
	 * the foreground. An early return in the connectStatus branch skips storage entirely.
	 */
	public static void handleIMTextMsg(RLVoiceHelper voiceHelper,
			IMTextMsg iReceiveTextMsg) {

		Context context = CCPAppManager.getContext();

		String sender = iReceiveTextMsg.getSender();
		String msg = iReceiveTextMsg.getMessage();
		String receiver = iReceiveTextMsg.getReceiver();
		String userdata = iReceiveTextMsg.getUserData();
		// 如果是自己将来自己的消息忽略
		if (TextUtils.isEmpty(sender) || TextUtils.isEmpty(receiver)
				|| Global.clientInfo().getVoipAccount().equals(sender)) {
			// Messages missing a sender or receiver, and the user's own messages, are ignored.
			return;
		}

		// 接受到消息之后创建一个会话
		String contactId = "";

		// A message addressed to the user is filed under its sender. Otherwise the receiver is
		// treated as a group id, and members are fetched when that group is not stored yet.
		if (Global.clientInfo().getVoipAccount().equals(receiver)) {

			contactId = sender;
		} else {
			contactId = receiver;

			// 是否更新群成员
			if (!isExitGroup(contactId)) {
				handleGroupMember(contactId);
			}
		}
		LogUtil.i(TAG, contactId);
		
	   // 判断企业号
		if (GenerateUtils.getEnterpriseAdmin().equals(contactId)
				|| GenerateUtils.isEnterpriseSystem(iReceiveTextMsg
						.getUserData())) {
			// Enterprise admin messages, or ones whose user data GenerateUtils marks as enterprise
			// system, re-save the admin id and pass the user data to EnterpriseHelper.
			GenerateUtils.savePreference(
					CCPPreferenceSettings.SETTINGS_ENTERPRISE_ADMIN, contactId);
			EnterpriseHelper.getInstance().updateEnterpriseUserAgent(context,
					iReceiveTextMsg.getUserData());
		}

		int iMsgType;
		int boxType = 1;

		// The base type is 1, or 10 for a conference message with type "1" and a conference
		// number.
		int conferenceType = checkConferenceType(iReceiveTextMsg, context,
				contactId);
		iMsgType = conferenceType;
		// Group tip messages become type 6 in box 4 and always trigger a fresh member fetch.
		if (userdata != null && userdata.contains("group_message_tips")) {
			iMsgType = 6;
			boxType = 4;
			handleGroupMember(contactId);
		}
		String msgType = UserData.getInstance().getResultByKey(
				iReceiveTextMsg.getUserData(), "msgType");
		// The "msgType" user-data value overrides the type. ADDNUM needs an exact match, while the
		// other three tests call endsWith on the constant, so any suffix of the constant, the full
		// value included, matches.
		if (!TextUtil.isEmpty(msgType)) {
			if (ChattingUI.ADDNUM.equals(msgType)) {
				iMsgType = 14;
			} else if (ChattingUI.INVITE_SICK.endsWith(msgType)) {
				iMsgType = 15;
			} else if (ChattingUI.MSG_CANCEL.endsWith(msgType)) {
				iMsgType = 6;
				// For a recall, the message text is passed to deleteIMessage to remove the
				// recalled row. The text is then replaced by a notice naming the sender: the group
				// member's display name for "g"-prefixed contacts, otherwise the mail-list name,
				// else the default "对方".
				SQLiteManager.getInstance().deleteIMessage(msg);
				String name = "对方";
				if (contactId.startsWith("g")) {
					IMMember member = SQLiteManager.getInstance()
							.queryGroupMember(sender);
					if (member != null) {
						name = member.getDisplayName();
					}
				} else {
					MailListBean mb = MailListSQLManager.getInstance()
							.queryMailListByVoipId(sender);
					if (mb != null) {
						name = mb.getUserName();
					}
				}
				msg = name + "撤回了一条消息";

				// Tells open screens for this contact that a message was deleted.
				Intent intent = new Intent("com.rentarix.icall.intent.CASIntent.INTENT_IM_DELETE");
				intent.putExtra("recipients", contactId);
				CCPAppManager.getContext().sendBroadcast(intent);
			} else if (ChattingUI.MSG_CONTACT.endsWith(msgType)) {
				iMsgType = 13;
			}
		}

		String cr_contactUser = UserData.getInstance().getResultByKey(
				iReceiveTextMsg.getUserData(), "contact_user");
		// 发送消息的sip域
		String cr_sip = UserData.getInstance().getResultByKey(
				iReceiveTextMsg.getUserData(), "sip_account");
		String sender_name = "";
		// The sender name comes from the mail-list entry for the sip_account in the user data. If
		// there is no entry, the raw account is used.
		MailListBean mMailListBean = MailListSQLManager.getInstance()
				.queryMailListByVoipId(cr_sip);
		if (mMailListBean != null) {
			sender_name = mMailListBean.getUserName();
		} else {
			sender_name = cr_sip;
		}

		IMessageDetail inMessage = IMessageDetailFactory
				.newReceiveIMTextInstance(iReceiveTextMsg.getMsgId(), null,
						contactId, cr_contactUser, msg,
						DateUtil.getTimeMills(iReceiveTextMsg.getDateCreated()), userdata);
		// An empty sender name falls back to the contact_user value carried by the message.
		inMessage.setSender_name(TextUtils.isEmpty(sender_name) ? cr_contactUser : sender_name);

		// System accounts (see isAdmin) may carry status updates in user data. A connectStatus
		// update is applied, and the message is stored only when the status is "2". An
		// auditeStatus update marks the current user as a doctor with a passed audit and saves it.
		if (isAdmin(contactId)) {

			// 业务逻辑判断
			if (!TextUtils.isEmpty(inMessage.getUserData())) {

				// 更新好友状态同步接口
				if (inMessage.getUserData().contains(
						"connectStatus")) {

					String rStatus = UserData.getInstance().getResultByKey(
							iReceiveTextMsg.getUserData(),
							"connectStatus");
					String rUser = UserData.getInstance().getResultByKey(
							iReceiveTextMsg.getUserData(), "userId");

					if (!TextUtils.isEmpty(rStatus)) {
						// Integer.parseInt throws on a non-numeric status, and the exception
						// leaves this method.
						MailListSQLManager.getInstance().updateConnetStatus(
								rUser, Integer.parseInt(rStatus));
					}

					if (!rStatus.equals("2")) {
						return;
					}

				} else if (inMessage.getUserData().contains(
						"auditeStatus")) {

					String rStatus = UserData.getInstance().getResultByKey(
							iReceiveTextMsg.getUserData(), "auditeStatus");
					User rUser = CASApplication.getInstance().getUserInfo();
					rUser.setAuditeStatus(rStatus);
					rUser.setIdentity(User.IDENTITY_DOCTOR);
					rUser.setAgreed(User.IDSTATUS_PASS);
					UserSQLManager.getInstance().updateOrInsertUser(rUser);
				}
			}

			
			// System messages always display under the system enterprise name, unless a notice
			// type below replaces it.
			inMessage.setContactUser(CCPAppManager.getContext().getString(R.string.conn_name_system_enterprise));
			// a VIP or assistant request changed: its notices are fetched, the message goes to their session
			String notice = UserData.getInstance().getResultByKey(userdata, "noticeType");
			if (!TextUtils.isEmpty(notice)) {
				// A "vip" notice type files the message under the VIP notice contact and title.
				// Any other non-empty value uses the helper notice contact.
				boolean vip = "vip".equals(notice);
				inMessage.setContactId(vip ? SysMsgUtil.VIP_NOTICE_CONTACTID : SysMsgUtil.HELPER_NOTICE_CONTACTID);
				inMessage.setContactUser(context.getString(vip ? R.string.sys_msg_vip_title : R.string.sys_msg_helper_title));
				SysMsgUtil.syncNotices();
			}
		
		}

		// For non-system contacts a connectStatus update is also applied, but the message is still
		// stored.
		if (userdata != null && userdata.contains("connectStatus") && !isAdmin(contactId)) {
			String rStatus = UserData.getInstance().getResultByKey(
					iReceiveTextMsg.getUserData(),
					"connectStatus");
			String rUser = UserData.getInstance().getResultByKey(
					iReceiveTextMsg.getUserData(), "userId");
			if (!TextUtils.isEmpty(rStatus)) {

				MailListSQLManager.getInstance().updateConnetStatus(rUser,
						Integer.parseInt(rStatus));
			}
		}

		// The type is set only after every override above, so the last matching rule wins.
		inMessage.setMessageType(iMsgType);

		// boxType is 1, or 4 for group tip messages.
		List<Long> inMessageIds = SQLiteManager.getInstance().insertIMessage(
				inMessage, boxType);
		
		if (inMessageIds != null && !inMessageIds.isEmpty()) {

			long threadId = 0;
			if (inMessage.getThreadId() <= 0) {
				threadId = SQLiteManager.getInstance()
						.querySessionIdForByContactId(inMessage.getContactId());
				inMessage.setThreadId(threadId);
			}

			// 广播消息通知
			Intent intent = new Intent("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
			intent.putExtra("thread_id", threadId);
			intent.putExtra("recipients", contactId);
			intent.putExtra("msg_id", iReceiveTextMsg.getMsgId());
			context.sendBroadcast(intent);
			// 是否在当前聊天界面
			if (checkNeedNotification(contactId)) {

					// Picks the title. System contacts and enterprise contacts get fixed resource
					// titles and an immediate notification. Groups use the sender name, else the
					// group id. Private chats use the mail-list name, else contact_user, else the
					// contact id.
					String showTitle = contactId;
					// 企业信箱
					if (isAdmin(contactId)) {
						showTitle = CCPAppManager.getContext().getString(R.string.conn_name_system_enterprise);
						CCPNotificationManager.getInstance().showCustomNewMessageNotification(context, msg,
								showTitle,1);

					} else if (GenerateUtils.getEnterpriseAdmin().equals(
							contactId)
							|| GenerateUtils.isEnterpriseSystem(iReceiveTextMsg
									.getUserData())) {
						showTitle = CCPAppManager.getContext().getString(R.string.enteprise_notice_detail);
						CCPNotificationManager.getInstance().showCustomNewMessageNotification(context, msg,
								showTitle,1);

					} else {
						// 群组
						if (TextUtil.isGroupContact(contactId)) {
							showTitle = sender_name;
							if (TextUtils.isEmpty(showTitle)) {
								showTitle = contactId;
							}
						} else {

							MailListBean mMaiListBean = MailListSQLManager
									.getInstance().queryMailListByVoipId(
											contactId);
							// no contact yet: the sender's name the message carries, else his id
							showTitle = mMaiListBean != null ? mMaiListBean.getUserName() : null;
							if (TextUtils.isEmpty(showTitle)) {
								if (!TextUtils.isEmpty(cr_contactUser)) {
									showTitle = cr_contactUser;
								} else {
									showTitle = contactId;
								}
							}
						}

					}
					
					// 使用activitymanager来做部当程序不处于前台的时候就弹出通知
					ActivityManager mAm = (ActivityManager)context
							.getSystemService(Context.ACTIVITY_SERVICE);
					// Looks for this app's process among the running ones. In the background, and
					// when the global notify flag is on, it shows a notification. In the
					// foreground it vibrates for 100 ms. Contact-card messages (type 13 or user
					// data with msgContact) show a fixed text instead of the raw body.
					List<ActivityManager.RunningAppProcessInfo> list = mAm.getRunningAppProcesses();

					for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : list) {
						
						if (runningAppProcessInfo.processName.equals(context
								.getPackageName())) {
							
								if(iMsgType == 13) {
									msg = context.getString(R.string.app_contact);
								}
								
								if(userdata != null && userdata.contains("msgContact")) {
									msg = context.getString(R.string.app_contact);
								}
							
								if (runningAppProcessInfo.importance != runningAppProcessInfo.IMPORTANCE_FOREGROUND) {
							
									if (Global.getNewMessageNotifyFlags()) {
										CCPNotificationManager.getInstance()
												.showCustomNewMessageNotification(context,
														msg, showTitle,1);
									}
								
								} else {
									// 震动提醒
									Vibrator mVibrator = (Vibrator) context
											.getSystemService(Context.VIBRATOR_SERVICE);
									mVibrator.vibrate(100);
								}
						}
					}
			} else {
			
				// Reached when the chat is open or alerts are off for this contact.
				CCPVibrateUtil.getInstace().doVibrate();
			}
		}
	}

	/**
	 * 判断群是否存在
	 * @param contactId
	 * @return
	 */
	private static boolean isExitGroup(String contactId) {
		// True when the group id already has a local row.
		boolean ret=SQLiteManager.getInstance().isExistsGroupId(contactId);
		return ret;
	}

	/**
	 * Fetches a group's members asynchronously. On success it replaces the stored member list and
	 * writes the group's name, creator and count, inserting the group row when missing. It then
	 * rebuilds the group icon and broadcasts. The icon rebuild and broadcast run even when parsing
	 * returns null. An error is ignored.
	 */
	public static void handleGroupMember(final String contactId) {
		HttpsConnect2.getInstance().queryMemberInfos(contactId, new HttpResponse() {
			@Override
			public void onSuccess(SCRequest response) {
				//重新设置群成员
				ImMemberList memberList = SCParser.parserIMembers(response.getContent());
				IMGroup mImGroup = new IMGroup();
				if(memberList != null) {
				List<IMMember> mDatas = new ArrayList<IMMember>();
				ArrayList<User> members = (ArrayList<User>)memberList.getUser();
				// Deleting before inserting makes the stored members match the server list
				// exactly, with no leftover rows.
				SQLiteManager.getInstance().deleteAllMemberFromGroup(contactId);
				SQLiteManager.getInstance().insertIMGroupMembersByUser(members,contactId);
				//组信息
				String groupName=memberList.getGroupName() ;
				String groupOwner = memberList.getGroupCreator();
				mImGroup.setName(groupName);
				mImGroup.setOwner(groupOwner);
				mImGroup.setCount(members.size());
				mImGroup.setGroupId(contactId);
				//更新组名称
				boolean isExist=SQLiteManager.getInstance().isExistsGroupId(contactId);
				if(isExist){
					SQLiteManager.getInstance().updateGroupInfo(mImGroup);
				} else {
					SQLiteManager.getInstance().insertIMGroupInfo(mImGroup);
				}
				}
				// 更新群组
				GroupIconUtil.creatGroupPhoto(contactId);
				// 通过intent 更新群名称等
				Intent intent = new Intent("com.rentarix.icall.intent.CASIntent.INTENT_REMOVE_FROM_GROUP");
				intent.putExtra("recipients", contactId);
				CCPAppManager.getContext().sendBroadcast(intent);
				
			}
			
			@Override
			public void onError(String reason) {
				
			}
		});
		

	}

	/**
	 * 首次登录发送消息给自己
	 */
	public static void handleFirstIhuMsg() {

		// The flag defaults to the setting's default value. Once it is true the method returns
		// immediately, so the welcome message is created at most once per stored flag.
		boolean isFirstShow = CCPPreferences.getSharedPreferences().getBoolean(
				CCPPreferenceSettings.SETTINGS_MSG_SEND.getId(),
				(Boolean) CCPPreferenceSettings.SETTINGS_MSG_SEND
						.getDefaultValue());
		// 首次登陆
		if (!isFirstShow) {

			try {
				// The flag is saved before the context check below. If the context or client info
				// is missing, the message is skipped and not retried on a later call.
				CCPPreferences.savePreference(
						CCPPreferenceSettings.SETTINGS_MSG_SEND, true, true);

			} catch (Exception e) {
			}

		} else {
			return;
		}

		Context context = CCPAppManager.getContext();
		if (context == null || Global.clientInfo() == null) {
			return;
		}

		String msgId = "";
		String sender = Global.clientInfo().getVoipAccount();
		String msg = context.getString(R.string.app_team_i_content);
		String receiver = sender;

		String userdata = "";

		// 空返回
		if (TextUtils.isEmpty(sender) || TextUtils.isEmpty(msg)
				|| TextUtils.isEmpty(receiver)
				|| !Global.clientInfo().getVoipAccount().equals(sender)) {
			return;
		}

		// 接受到消息之后创建一个会话
		String contactId = context.getString(R.string.app_team_i_sip);
		int iMsgType = 1;

		int boxType = 1;
		String cr_contactUser = context.getString(R.string.app_team_i_title);

		String sender_name = "";
		sender_name = cr_contactUser;

		IMessageDetail inMessage = IMessageDetailFactory
				.newReceiveIMTextInstance(msgId, null, contactId,
						cr_contactUser, msg, System.currentTimeMillis(),
						userdata);
		inMessage.setSender_name(TextUtils.isEmpty(sender_name) ? cr_contactUser
				: sender_name);

		inMessage.setContactUser(cr_contactUser);
		inMessage.setMessageType(iMsgType);

		List<Long> inMessageIds = SQLiteManager.getInstance().insertIMessage(
				inMessage, boxType);

		if (inMessageIds != null && !inMessageIds.isEmpty()) {

			long threadId = 0;
			if (inMessage.getThreadId() <= 0) {
				threadId = SQLiteManager.getInstance()
						.querySessionIdForByContactId(inMessage.getContactId());
				inMessage.setThreadId(threadId);
			}

			// 广播消息通知
			Intent intent = new Intent("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
			intent.putExtra("thread_id", threadId);
			intent.putExtra("recipients", contactId);
			intent.putExtra("msg_id", msgId);
			// The broadcast carries the empty message id, and the user is alerted only by
			// vibration.
			context.sendBroadcast(intent);
			// 震动提醒
			CCPVibrateUtil.getInstace().doVibrate();
		}

	}

	/**
	 * 展示系统弹框
	 * 
	 * @param constanceType
	 * @param dataChanger
	 * @param promoterId
	 */
	public static void showSystemNotification(String constanceType,
			String dataChanger, String promoterId,String extra) {
		Context context = CCPAppManager.getContext();
		// The title is derived by SysMsgUtil from the promoter id and the changed data. The notice
		// is then shown and the device vibrates.
		String showTitle = SysMsgUtil
				.getShowName(promoterId, dataChanger);
		CCPNotificationManager.getInstance().showSystemNotice(context,
				constanceType, showTitle,extra);
		// 震动提醒
		CCPVibrateUtil.getInstace().doVibrate();
	}

	/**
	 * 检测是否有关于会议室消息的类型
	 * 
	 * @param iReceiveTextMsg
	 * @param context
	 * @param contactId
	 */
	private static int checkConferenceType(IMTextMsg iReceiveTextMsg,
			Context context, String contactId) {
		// Only message types "0" and "1", together with a conference number in user data, create
		// an Interphone row and a broadcast. Type "1" alone returns 10. Example: "0" with a number
		// inserts the row but returns 1.
		int iMsgType = 1;
		String msgType = UserData.getInstance()
				.getResultByKey(iReceiveTextMsg.getUserData(),
						"com.rentarix.icall.message_type");
		boolean containsKey = UserData.getInstance().containsKey(
				iReceiveTextMsg.getUserData(), "com.ccp.phone.interphone.confNo");
		// 需要处理的情况
		if (!TextUtils.isEmpty(msgType)
				&& containsKey
				&& (msgType.equals(String
						.valueOf(0)) || msgType
						.equals(String
								.valueOf(1)))) {

			String conferenceNo = UserData.getInstance()
					.getResultByKey(iReceiveTextMsg.getUserData(),
							"com.ccp.phone.interphone.confNo");
			Interphone newInterphone = IMessageDetailFactory.newInterphone(
					conferenceNo, Integer.valueOf(msgType), contactId);
			// 把消息插入到数据库中去
			DeptEmploSQlManager.getInstance().insertCapability(newInterphone);

			// 广播更新数据
			context.sendBroadcast(new Intent(
					"com.rentarix.icall.intent.CASIntent.INTENT_RECIVE_INTER_PHONE"));
		}
		return (msgType.equals(String
				.valueOf(1)) && containsKey) ? 10
				: iMsgType;
	}

	/**
	 * 
	 * @param dir
	 * @param downloadUrl
	 * @param extensionName
	 * @return
	 */
	public static String getFilePath(String dir, String downloadUrl,
			String extensionName) {
		String fullPath = null;
		try {
			// The name is the MD5 of the URL plus the current time in milliseconds, so the same
			// URL gets a new file on each call. A null URL is hashed as the text "null".
			String fileName = FileAccessor.getFileNameMD5(new StringBuilder(
					String.valueOf(downloadUrl)).append(
					System.currentTimeMillis()).toString().getBytes());
			File path = new File(dir + File.separator
					+ FileAccessor.getSecondLevelDirectory(fileName));
			if (!path.exists()) {
				path.mkdirs();
			}
			// Image files get no extension. Every other directory appends one, e.g. a file under
			// the file directory with extension "pdf" ends in "<md5>.pdf".
			if (dir != FileAccessor.IMESSAGE_IMAGE) {
				fileName += "." + extensionName;
			}
			File filefullPath = new File(path, fileName);
			if (!filefullPath.exists()) {
				// An empty file is created at the path. The method returns null if an IOException
				// occurs.
				filefullPath.createNewFile();
			}
			fullPath = filefullPath.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fullPath;
	}

	public static boolean checkContactId(String contactId) {
		// True only for a non-empty id equal to the logged-in VoIP account.
		return !TextUtils.isEmpty(contactId)
				&& contactId.equals(Global.clientInfo().getVoipAccount());
	}

	/**
	 * 通过fileUrl 过滤出文件原有名称
	 * 
	 * @param cooperMsg
	 * @return
	 */
	private static String filterFileName(IMCooperMsg cooperMsg) {
		return filterFileName(cooperMsg.getFileUrl());
	}

	/**
	 * 过滤文件名称
	 * 
	 * @param fileUrl
	 * @return
	 */
	private static String filterFileName(String fileUrl) {
		// Returns the text after "fileName=". Example: "…/get?fileName=a.doc" gives "a.doc". Empty
		// input is returned as it is.
		String fileName = fileUrl;
		if (!TextUtils.isEmpty(fileName)) {
			int index = fileName.indexOf("fileName=");
			fileName = fileUrl.substring(index + 9, fileUrl.length());
		}
		return fileName;
	}

	private static String filterAttachMessageContent(String msgContent,
			String fileNameByUserdata) {
		// The file name is used only when the given content is empty. Examples: (null, "a.pdf")
		// gives "a.pdf", ("hi", "a.pdf") gives "hi", and (x, "") gives x.
		if (TextUtils.isEmpty(fileNameByUserdata)) {
			return msgContent;
		}
		if (TextUtils.isEmpty(msgContent)) {
			return fileNameByUserdata;
		}
		return msgContent;
	}

	private static void filterExtensionName(IMCooperMsg cooperMsg,
			String extensionName) {
		// Same replacement rule as the attachment overload below.
		if (!TextUtils.isEmpty(extensionName)
				&& !extensionName.contains(cooperMsg.getExt())) {
			cooperMsg.setExt(extensionName);
		}
	}

	private static void filterExtensionName(IMAttachedMsg imAttachedMsg,
			String extensionName) {
		if (!TextUtils.isEmpty(extensionName)
				&& !extensionName.contains(imAttachedMsg.getExt())) {
			imAttachedMsg.setExt(extensionName);
		}
	}

	private static String acquireContactId(String receiver, String sender) {
		String contactId;
		// Messages to the user are filed under the sender. Otherwise the sender is used when it is
		// the saved enterprise admin or an enterprise account, and the receiver (a group) in all
		// other cases.
		if (Global.clientInfo().getVoipAccount().equals(receiver)) {
			contactId = sender;
		} else {
			if (GenerateUtils.getEnterpriseAdmin().equals(sender)
					|| EnterpriseUtils.isEnterpriseAccount(sender)) {
				contactId = sender;
			} else {
				contactId = receiver;
			}
		}
		return contactId;
	}

	/**
	 * 
	 * @param contactId
	 *            当前发过来的联系人Id
	 * @return
	 * 
	 */
	public static boolean isAdmin(String contactId) {
		String sys_admin = "00000000";
		String sys_admin2 = "00000001";
		// An id counts as a system account when it ends with either of the two fixed suffixes. A
		// null id throws.
		boolean isSystem = contactId.endsWith(sys_admin)
				|| contactId.endsWith(sys_admin2);
		return isSystem;
	}

	/**
	 * 发送文本
	 * 
	 * @param text
	 * @param to
	 */
	public static void doSendText(String text, String to, String mFrom,
			String displayName, String types,
			RetransmissionUtil.OnSendListener onSendFinishedListener) {
		// Empty text returns without sending. The device returns the message id, and an empty id
		// means the send failed: the user sees a toast and the row is never stored. On success the
		// type becomes 6 or 13 from the types string, and the row is inserted in box 4 with the
		// first returned id. Then the listener runs. Any exception, including from get(0) on an
		// empty list, is caught and printed.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		Device iDevice = RLVoiceHelper.getInstance().getDevice();
		if (iDevice != null) {
			try {
				String msgId = iDevice.sendInstanceMessage(to, text.toString(),
						null, types);
				IMessageDetail msg = IMessageDetailFactory
						.newOutBoxTextIMessage(msgId, mFrom, to, displayName,
								text.toString(), types);
				if (TextUtils.isEmpty(msgId)) {
					ToastUtil
							.showMessage(R.string.toast_send_group_message_failed);
					msg.setSendStatus(0);
				} else {
					if (types != null && types.contains("group_message_tips")) {
						msg.setMessageType(6);
					}
					if (types != null && types.contains(ChattingUI.MSG_CONTACT)) {
						msg.setMessageType(13);
					}
					msg.setId(SQLiteManager.getInstance()
							.insertIMessage(msg,
									4).get(0));
					if (onSendFinishedListener != null) {
						onSendFinishedListener.OnSendFinishedListener(to);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送文件消息
	 * 
	 * @param file
	 * @param to
	 */
	public static void doSendFile(String file, String to, String mFrom,
			String displayName, String types, String fileName,
			String length,
			RetransmissionUtil.OnSendListener onSendFinishedListener) {
		if (TextUtils.isEmpty(file)) {
			return;
		}
		Device iDevice = RLVoiceHelper.getInstance().getDevice();
		if (iDevice != null) {
			try {

				// The file path goes in the attachment slot with null text. On success the row
				// stores type 2, the given size, the local path and attach state 4, and its text
				// is the file name.
				String msgId = iDevice.sendInstanceMessage(to, null, file,
						types);

				IMessageDetail msg = IMessageDetailFactory
						.newOutBoxTextIMessage(msgId, mFrom, to, displayName,
								fileName, types);
				if (TextUtils.isEmpty(msgId)) {
					ToastUtil
							.showMessage(R.string.toast_send_group_message_failed);
					msg.setSendStatus(0);
				} else {
					msg.setMessageType(2);
					// 设置文件大小
					msg.setFileSize(length);
					msg.setFileLocalPath(file);
					msg.setAttachState(4);
					msg.setId(SQLiteManager.getInstance()
							.insertIMessage(msg,
									4).get(0));
					if (onSendFinishedListener != null) {
						onSendFinishedListener.OnSendFinishedListener(to);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @描述：如果同步过数据之后那么则没必要拉去个人信息
	 * @参数 @param voipId
	 * @参数 @param mobile
	 * @返回值 void
	 */
	private static void checkSyncDataByVoip(final String voipId,
			final String mobile) {
		// 知道获取数据之后分别做处理
		if (isAdmin(voipId)
				|| GenerateUtils.getEnterpriseAdmin().equals(voipId)) {
			return;
		}
		if (!UserSipInfoStorage.getInstance().isExistsByVoip(voipId)) {
			HttpsConnect.getInstance().reqUserByVoipId(voipId,
					new HttpResponse() {
						@Override
						public void onSuccess(SCRequest response) {
							String reuslt = response.getContent();
							// On a success result the profile is saved with the given mobile and a
							// broadcast follows. Otherwise the server's description is shown. Any
							// parse error shows a fixed toast.
							if (reuslt.contains(SCRequest.RESULT_SUCCESS)) {
								try {
									// 添加联系人数据
									ConsultInfo user = SCParser
											.getResUser(reuslt);
									ContactState.Entry entry = new ContactState.Entry();
									entry.setSipaccount(user.getVoipId());
									entry.setPhotoUrl(user.getPhoto());
									entry.setDisplayName(user.getName());
									entry.setMobile(mobile);
									UserSipInfoStorage.getInstance()
											.addContactState(entry);
									// 通知更新界面
									CASApplication
											.getInstance()
											.sendBroadcast(
													"com.rentarix.icall.intent.CASIntent.INTENT_UPDATE_SENDER_DATA");

								} catch (Exception e) {
									e.printStackTrace();
									ToastUtil.showMessage("xml parser failed");
								}
							} else {
								try {
									String description = SCParser
											.getKeyV("description", reuslt);
									ToastUtil.showMessage(description);
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtil.showMessage("xml parser failed");
								}
							}
						}

						@Override
						public void onError(String error) {
							ToastUtil.showMessage(error);
						}
					});
		}
	}

}
