/*
 * Stand-in for the IM/VoIP SDK's com.hisun.phone.core.voice.model.CloopenReason (the SDK can't be
 * had): the result code of an SDK operation, 0 for success (170005: server not reachable).
 */
package com.hisun.phone.core.voice.model;

public class CloopenReason {

	private final int reasonCode;

	public CloopenReason(int reasonCode) {
		this.reasonCode = reasonCode;
	}

	public int getReasonCode() {
		return reasonCode;
	}
}
