package com.rentarix.icall.model.conference;

/**
 * A talk room (type 0) or conference (type 1) that a chat contact started, by its number.
 */
public class Interphone {

	private String conferenceNo;
	private int type;
	private String contactId;

	public String getConferenceNo() {
		return conferenceNo;
	}

	public void setConferenceNo(String conferenceNo) {
		this.conferenceNo = conferenceNo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
}
