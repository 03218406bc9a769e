package com.rentarix.icall.consult.bean;

/**
 * Contacts of an enterprise in JSON (SCParser.parserContacts); code "success" when they came.
 */
public class BEnterprise {

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
