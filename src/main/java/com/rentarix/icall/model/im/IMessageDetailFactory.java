package com.rentarix.icall.model.im;

import com.rentarix.icall.consult.plugin.record_clamp.MediaType;
import com.rentarix.icall.model.conference.Interphone;

/**
 * Builds the messages the chat sends and receives (see IMessageDetail for the codes).
 */
public class IMessageDetailFactory {

	/**
	 * A message of the outbox, still being sent.
	 */
	private static IMessageDetail newOutBoxIMessage(String msgId, int type, String mobile, String to,
			String contactUser, String body, String userData) {
		IMessageDetail detail = new IMessageDetail();
		long now = System.currentTimeMillis();
		detail.setMessageId(msgId);
		detail.setMessageType(type);
		detail.setMobileNum(mobile);
		detail.setContactId(to);
		detail.setContactUser(contactUser);
		detail.setMessageBody(body);
		detail.setUserData(userData);
		detail.setDirection(4);
		detail.setSendStatus(2);
		detail.setReadStatus(1);
		detail.setCreateDate(now);
		detail.setReceiveDate(now);
		return detail;
	}

	public static IMessageDetail newOutBoxTextIMessage(String msgId, String mobile, String to,
			String contactUser, String text, String userData) {
		return newOutBoxIMessage(msgId, 1, mobile, to, contactUser, text, userData);
	}

	/** a tip shown in the middle of the chat (recall, group tips) */
	public static IMessageDetail newOutBoxTextSystemIMessage(String msgId, String mobile, String to,
			String contactUser, String text, String userData) {
		return newOutBoxIMessage(msgId, 6, mobile, to, contactUser, text, userData);
	}

	/** a patient's evaluation of a call: "@评价duration,coin,grade,description" */
	public static IMessageDetail newOutBoxTextEnvalateIMessage(String msgId, String mobile, String to,
			String contactUser, String text, String userData) {
		return newOutBoxIMessage(msgId, 11, mobile, to, contactUser, text, userData);
	}

	/** a doctor's invitation to become a vip member */
	public static IMessageDetail newOutBoxTextVipIMessage(String msgId, String mobile, String to,
			String contactUser, String text, String userData) {
		return newOutBoxIMessage(msgId, 12, mobile, to, contactUser, text, userData);
	}

	/** a contact card, the body holding the card's comma separated fields */
	public static IMessageDetail newOutBoxTextContactIMessage(String msgId, String mobile, String to,
			String contactUser, String text, String userData) {
		return newOutBoxIMessage(msgId, 13, mobile, to, contactUser, text, userData);
	}

	public static IMessageDetail newOutBoxVoiceIMessage(String msgId, String mobile, String to,
			String contactUser, String filePath, String userData) {
		IMessageDetail detail = newOutBoxIMessage(msgId, 3, mobile, to, contactUser, null, userData);
		detail.setFileLocalPath(filePath);
		detail.setFileExt("amr");
		detail.setAttachState(4);
		return detail;
	}

	/**
	 * A file message; a picture (told by its extension) becomes an image message.
	 */
	public static IMessageDetail newOutBoxFileIMessage(String msgId, String mobile, String to,
			String contactUser, String fileName, String filePath, String userData, String ext) {
		int type = MediaType.isImg(ext) ? 4 : 2;
		IMessageDetail detail = newOutBoxIMessage(msgId, type, mobile, to, contactUser, fileName, userData);
		detail.setFileLocalPath(filePath);
		detail.setFileExt(ext);
		detail.setAttachState(4);
		return detail;
	}

	public static IMessageDetail newReceiveIMTextInstance(String msgId, String mobile, String contactId,
			String contactUser, String text, long dateCreated, String userData) {
		return newReceiveIMInstance(msgId, 1, mobile, contactId, contactUser, text, dateCreated,
				userData, null, null, null, 0);
	}

	/**
	 * A received message, unread; a file one still to be downloaded (attachState 0) from fileUrl
	 * to localPath.
	 */
	public static IMessageDetail newReceiveIMInstance(String msgId, int type, String mobile,
			String contactId, String contactUser, String body, long dateCreated, String userData,
			String fileUrl, String localPath, String ext, int attachState) {
		IMessageDetail detail = new IMessageDetail();
		detail.setMessageId(msgId);
		detail.setMessageType(type);
		detail.setMobileNum(mobile);
		detail.setContactId(contactId);
		detail.setContactUser(contactUser);
		detail.setMessageBody(body);
		detail.setCreateDate(dateCreated);
		detail.setReceiveDate(System.currentTimeMillis());
		detail.setUserData(userData);
		detail.setFileUrl(fileUrl);
		detail.setFileLocalPath(localPath);
		detail.setFileExt(ext);
		detail.setAttachState(attachState);
		detail.setDirection(1);
		detail.setSendStatus(1);
		detail.setReadStatus(0);
		return detail;
	}

	public static Interphone newInterphone(String conferenceNo, int type, String contactId) {
		Interphone interphone = new Interphone();
		interphone.setConferenceNo(conferenceNo);
		interphone.setType(type);
		interphone.setContactId(contactId);
		return interphone;
	}
}
