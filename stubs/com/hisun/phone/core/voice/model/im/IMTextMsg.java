/*
 * Stand-in for the IM/VoIP SDK's com.hisun.phone.core.voice.model.im.IMTextMsg (the SDK can't be
 * had): a text message.
 */
package com.hisun.phone.core.voice.model.im;

public class IMTextMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;

	private final String message;

	public IMTextMsg(String msgId, String sender, String receiver, String message, String userData,
			String dateCreated) {
		super(msgId, sender, receiver, userData, dateCreated);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
