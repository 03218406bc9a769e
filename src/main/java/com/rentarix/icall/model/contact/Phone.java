package com.rentarix.icall.model.contact;

import java.io.Serializable;

/**
 * A phone number of a contact, with its type from the contacts provider.
 */
public class Phone implements Serializable {

	private static final long serialVersionUID = -6112587014722309815L;

	private String phoneNum;
	private int type;

	public Phone() {
	}

	public Phone(String phoneNum, int type) {
		this.phoneNum = phoneNum;
		this.type = type;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
