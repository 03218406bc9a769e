/*
 * Mutable record of one chat message. IMessageDetailFactory fills it for sent and received
 * messages, and the chat list reads it back and stores its row type in type. Apart from the plain
 * accessors, getUserDataMap parses the free-form userData string into key/value pairs with the
 * UserData helper. The nested ImageOptions holds a picture thumbnail's width and height.
 */
package com.rentarix.icall.model.im;

import com.rentarix.icall.utils.UserData;

import java.util.HashMap;
import java.util.Map;

/**
 * One chat message as kept in table im_message.
 * <ul>
 * <li>messageType: 1 text, 2 file, 3 voice, 4 image, 6 group tip / recall, 7 cooper, 8 voip call,
 * 9 video call, 10 conference, 11 evaluation, 12 vip invitation, 13 contact card, 14 add number,
 * 15 invitation to buy</li>
 * <li>direction (box): 1 received, 4 sent (and group tips)</li>
 * <li>sendStatus: 0 failed, 1 sent, 2 sending</li>
 * <li>readStatus: 0 unread, 1 read, 2 seen in the list but not played (voice)</li>
 * <li>attachState: 0/2 to download, 3 downloading, 1/4/5 local file there</li>
 * </ul>
 */
public class IMessageDetail {

	private long id;
	private String messageId;
	private long threadId;
	private String contactId;
	private String contactUser;
	private String sender_name;
	private String mobileNum;
	private String messageBody;
	private int messageType;
	private int direction;
	private int sendStatus;
	private int readStatus;
	/**
	 * Outgoing voice and file messages start at 4. Received ones take the caller's value, where 0
	 * means the file is still to be downloaded.
	 */
	private int attachState;
	private String fileLocalPath;
	private String fileUrl;
	private String fileSize;
	/**
	 * Outgoing voice messages get "amr". Outgoing files keep the extension the caller passes in,
	 * which also decides between image and file.
	 */
	private String fileExt;
	private String userData;
	/**
	 * For outgoing messages createDate and receiveDate are the same current time. For received
	 * ones createDate comes from the caller and receiveDate is the local clock when the message is
	 * built.
	 */
	private long createDate;
	private long receiveDate;
	private int duration;
	/** row type of the chat list, 0 until the list sets it */
	private int type;
	/**
	 * Null until set; the factory never fills it.
	 */
	private ImageOptions imageOptions;

	/**
	 * Size of a picture message's thumbnail.
	 */
	public static class ImageOptions {
		/**
		 * Public and mutable, set by the constructor and open to change afterwards.
		 */
		public int outWidth;
		public int outHeight;

		public ImageOptions(int outWidth, int outHeight) {
			this.outWidth = outWidth;
			this.outHeight = outHeight;
		}
	}

	/**
	 * Leaves every field null or 0, which reads as messageType 0, direction 0 and sendStatus
	 * "failed" until the factory sets them.
	 */
	public IMessageDetail() {
	}

	/**
	 * The user data's key/value pairs (UserData={k="v";k2="v2"}), without the quotes.
	 */
	public Map<String, String> getUserDataMap() {
		// A new map is built on each call, so callers may change it freely; the early return hands
		// back an empty one.
		Map<String, String> map = new HashMap<String, String>();
		// Null userData, or userData without the prefix, has no key/value block. Both cases end
		// here, before findContent is reached.
		if (userData == null || userData.indexOf(UserData.USER_DATA_PREFIX) == -1) {
			return map;
		}
		// Takes the text between prefix and suffix. For example, UserData={k="v";k2="v2"} yields
		// k="v";k2="v2".
		String content = UserData.getInstance().findContent(userData, UserData.USER_DATA_PREFIX,
				UserData.USER_DATA_SUFFIX);
		// Splits on every ';', so a value that itself holds ';' is cut into two pieces.
		for (String pair : content.split(";")) {
			int index = pair.indexOf('=');
			// index > 0 skips pieces that have no '=' and pieces with an empty key, such as =v.
			if (index > 0) {
				// Splits at the first '=', so a value may contain further '='. All double quotes
				// in the value are removed, so k2="v2" gives k2 -> v2, and a repeated key keeps
				// its last value.
				map.put(pair.substring(0, index), pair.substring(index + 1).replace("\"", ""));
			}
		}
		return map;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public long getThreadId() {
		return threadId;
	}

	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactUser() {
		return contactUser;
	}

	public void setContactUser(String contactUser) {
		this.contactUser = contactUser;
	}

	public String getSender_name() {
		return sender_name;
	}

	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public String getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public int getAttachState() {
		return attachState;
	}

	public void setAttachState(int attachState) {
		this.attachState = attachState;
	}

	public String getFileLocalPath() {
		return fileLocalPath;
	}

	public void setFileLocalPath(String fileLocalPath) {
		this.fileLocalPath = fileLocalPath;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public long getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(long receiveDate) {
		this.receiveDate = receiveDate;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ImageOptions getImageOptions() {
		return imageOptions;
	}

	public void setImageOptions(ImageOptions imageOptions) {
		this.imageOptions = imageOptions;
	}
}
