/*
 * Stand-in for the IM/VoIP SDK's com.hisun.phone.core.voice.model.im.IMCooperMsg (the SDK can't be
 * had): an enterprise (cooperation) message: text, optionally with a file.
 */
package com.hisun.phone.core.voice.model.im;

public class IMCooperMsg extends IMAttachedMsg {

	private static final long serialVersionUID = 1L;

	private final String message;

	public IMCooperMsg(String msgId, String sender, String receiver, String message, String fileUrl,
			long fileSize, String ext, String userData, String dateCreated) {
		super(msgId, sender, receiver, fileUrl, fileSize, ext, false, userData, dateCreated);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
}
