/*
 * Stand-in for the IM/VoIP SDK's com.hisun.phone.core.voice.model.im.InstanceMsg (the SDK can't be
 * had): base of the instant messages; what every message carries. Serializable, as the app passes
 * messages in a Bundle.
 */
package com.hisun.phone.core.voice.model.im;

import java.io.Serializable;

public class InstanceMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String msgId;
	private final String sender;
	private final String receiver;
	private final String userData;
	/** creation time, ms since 1970 as digits */
	private final String dateCreated;

	protected InstanceMsg(String msgId, String sender, String receiver, String userData, String dateCreated) {
		this.msgId = msgId;
		this.sender = sender;
		this.receiver = receiver;
		this.userData = userData;
		this.dateCreated = dateCreated;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getSender() {
		return sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getUserData() {
		return userData;
	}

	public String getDateCreated() {
		return dateCreated;
	}
}
