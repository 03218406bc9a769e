package com.rentarix.icall.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMCooperMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.DialogActivity;
import com.rentarix.icall.core.tools.IMessageHelper;
import com.rentarix.icall.model.ClientAuthInfo;
import com.rentarix.icall.model.im.IMSystemMessage;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.model.im.IMessageDetailFactory;
import com.rentarix.icall.model.im.ImgInfo;
import com.rentarix.icall.sqlite.DeptEmploSQlManager;
import com.rentarix.icall.sqlite.ImgInfoStorage;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.utils.CASIntent;
import com.rentarix.icall.utils.CCPNotificationManager;
import com.rentarix.icall.utils.DateUtil;
import com.rentarix.icall.utils.GenerateUtils;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.UserData;

/**
 * Holds the IM/VoIP device of the logged-in account and listens to it: send results and
 * recording events go to the handler of the chat screen (8240 send result, 8214 amplitude, 8215
 * recording over), received messages to IMessageHelper, downloaded files back into their
 * messages; a login elsewhere ends the login here.
 */
public class RLVoiceHelper implements Device.OnIMListener {

	private static final String TAG = LogUtil.getLogUtilsTag(RLVoiceHelper.class);

	public static final int WHAT_SEND_MEDIA_MSG = 8240;
	public static final int WHAT_RECORD_AMPLITUDE = 8214;
	public static final int WHAT_RECORD_OVER = 8215;

	/** the conversation of the group notices (SystemMsgActivity) */
	public static final String GROUP_NOTICE_CONTACTID = "system_cas@yuntongxun.com";

	private static final String ACTION_IM_RECIVE = "com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE";

	private static RLVoiceHelper mInstance;

	private Device mDevice;
	private Handler mHandler;

	public static synchronized RLVoiceHelper getInstance() {
		if (mInstance == null) {
			mInstance = new RLVoiceHelper();
		}
		return mInstance;
	}

	/**
	 * Logs the device in with the account; the device of another account is logged out.
	 */
	public synchronized void initVoipHelper(String voipAccount, String voipPwd) {
		if (mDevice != null && mDevice.getAccount().equals(voipAccount)) {
			return;
		}
		if (mDevice != null) {
			mDevice.release();
		}
		mDevice = new Device(voipAccount, voipPwd, this);
	}

	/** logs the device out: it stops fetching, and the account's messages wait for the next login */
	public synchronized void releaseDevice() {
		if (mDevice != null) {
			mDevice.release();
			mDevice = null;
		}
	}

	/**
	 * The device of the logged-in account, or null when no one is logged in.
	 */
	public synchronized Device getDevice() {
		ClientAuthInfo info = Global.clientInfo();
		if (info == null || TextUtils.isEmpty(info.getVoipAccount())) {
			releaseDevice();
		} else {
			initVoipHelper(info.getVoipAccount(), info.getVoipPwd());
		}
		return mDevice;
	}

	/** the handler of the chat screen in front, or null */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/** false while a call is going on; calls never connect here */
	public boolean isCanCall() {
		return true;
	}

	private void post(int what, Bundle bundle) {
		Handler handler = mHandler;
		if (handler != null) {
			handler.obtainMessage(what, bundle).sendToTarget();
		}
	}

	private static void sendReceiveBroadcast(String contactId, String msgId) {
		Intent intent = new Intent(ACTION_IM_RECIVE);
		if (contactId != null) {
			intent.putExtra("thread_id", SQLiteManager.getInstance().querySessionIdForByContactId(contactId));
			intent.putExtra("recipients", contactId);
			intent.putExtra("msg_id", msgId);
		}
		CASApplication.getInstance().sendBroadcast(intent);
	}

	@Override
	public void onSendInstanceMessage(CloopenReason reason, InstanceMsg msg) {
		int code = reason.getReasonCode();
		if (code != Device.REASON_RECORD_CANCELLED) {
			// stored for senders with no chat screen too (forwarding, calls, evaluations)
			SQLiteManager.getInstance().setIMessageSendStatus(msg.getMsgId(), code == 0 ? 1 : 0);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("com.ccp.phone.reason", code);
		bundle.putSerializable("com.ccp.phone.mediamsg", msg);
		if (mHandler != null) {
			post(WHAT_SEND_MEDIA_MSG, bundle);
		} else {
			sendReceiveBroadcast(null, msg.getMsgId());
		}
	}

	@Override
	public void onReceiveInstanceMessage(InstanceMsg msg) {
		if (msg instanceof IMCooperMsg) {
			IMessageHelper.handleIMCooperMsg(this, (IMCooperMsg) msg);
		} else if (msg instanceof IMAttachedMsg) {
			IMessageHelper.handleIMAttachedMsg(this, (IMAttachedMsg) msg);
			// the row is there before its file: the chat shows it at once
			String me = Global.clientInfo() == null ? null : Global.clientInfo().getVoipAccount();
			if (me != null && !me.equals(msg.getSender())) {
				sendReceiveBroadcast(me.equals(msg.getReceiver()) ? msg.getSender() : msg.getReceiver(),
						msg.getMsgId());
			}
		} else if (msg instanceof IMTextMsg) {
			String notice = UserData.getInstance().getResultByKey(msg.getUserData(), "groupNotice");
			if (TextUtils.isEmpty(notice)) {
				IMessageHelper.handleIMTextMsg(this, (IMTextMsg) msg);
			} else {
				onGroupNotice((IMTextMsg) msg, Integer.parseInt(notice));
			}
		}
	}

	/**
	 * A group notice (the system account sends it as a text whose user data holds groupNotice, the
	 * notice type, groupId and who): kept with the group notices, shown in their conversation and
	 * notified. Applications (401) and invitations (403) wait for an answer.
	 */
	private void onGroupNotice(IMTextMsg msg, int type) {
		IMSystemMessage notice = new IMSystemMessage();
		notice.setMessageType(type);
		notice.setWho(UserData.getInstance().getResultByKey(msg.getUserData(), "who"));
		notice.setBelongTo(UserData.getInstance().getResultByKey(msg.getUserData(), "groupId"));
		notice.setCurDate(DateUtil.getTimeMills(msg.getDateCreated()));
		notice.setVerifyMsg(msg.getMessage());
		notice.setState(type == 401 || type == 403 ? 1 : 0);
		DeptEmploSQlManager.getInstance().insertNoticeMessage(notice);
		if (!SQLiteManager.getInstance().isExistsGroupId(notice.getBelongTo())) {
			// the group's name and members, for the notice list
			IMessageHelper.handleGroupMember(notice.getBelongTo());
		}
		String title = CASApplication.getInstance().getString(R.string.str_system_message_group_notice);
		SQLiteManager.getInstance().insertIMessage(IMessageDetailFactory.newReceiveIMTextInstance(msg.getMsgId(),
				null, GROUP_NOTICE_CONTACTID, title, msg.getMessage(), notice.getCurDate(), null), 1);
		sendReceiveBroadcast(GROUP_NOTICE_CONTACTID, msg.getMsgId());
		CASApplication.getInstance().sendBroadcast(new Intent(CASIntent.INTENT_RECEIVE_SYSTEM_MESSAGE));
		CCPNotificationManager.getInstance().showPushGroupNoticeNotification(msg.getMessage(), title, 1);
	}

	/**
	 * The account was logged in elsewhere: the login here ends as a logout ends it, and
	 * DialogActivity offers to log in again or to quit.
	 */
	@Override
	public void onDisconnect(CloopenReason reason) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				GenerateUtils.savePreference(CCPPreferenceSettings.SETTINGS_KICKOFF, true);
				CASApplication app = CASApplication.getInstance();
				CCPAppManager.doSwitchLogout(app);
				app.startActivity(new Intent(app, DialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
	}

	@Override
	public void onRecordingAmplitude(double amplitude) {
		Bundle bundle = new Bundle();
		bundle.putDouble("com.ccp.phone.amplitude", amplitude);
		post(WHAT_RECORD_AMPLITUDE, bundle);
	}

	@Override
	public void onRecordingTimeOut(long ms) {
		post(WHAT_RECORD_OVER, new Bundle());
	}

	/**
	 * The file of a received message is there (attach state 1) or could not be had (2).
	 */
	@Override
	public void onDownloadAttached(CloopenReason reason, String localPath) {
		IMessageDetail detail = CASApplication.getInstance().getMediaData(localPath);
		if (detail == null) {
			LogUtil.w(TAG, "downloaded file of no message: " + localPath);
			return;
		}
		boolean ok = reason.getReasonCode() == 0;
		if (ok && detail.getMessageType() == 4) {
			// a picture is opened through its image info, as a sent one is
			ImgInfo info = ImgInfoStorage.getInstance().createImgInfo(localPath);
			if (info != null) {
				info.setMsglocalid(detail.getMessageId());
				ImgInfoStorage.getInstance().insertImageInfo(info);
			}
		}
		SQLiteManager.getInstance().updateIMessageAttachState(detail.getMessageId(), ok ? 1 : 2);
		sendReceiveBroadcast(detail.getContactId(), detail.getMessageId());
	}
}
