package com.rentarix.icall.consult.bean;

/**
 * One number of a batch check of accounts (RepIcalls.result).
 */
public class RepIcall {

	private String phone;
	private String type;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
