/*
 * Plain data holder for one address-book person. Each field has a getter and setter with no
 * checks, so strings stay null and numbers 0 until they are set.
 */
package com.rentarix.icall.model.enterprise;

/**
 * A person of the enterprise address book.
 */
public class Employee {

	/**
	 * A long, unlike Department's int id, so employee and department ids are not interchangeable.
	 */
	private long id;
	/**
	 * Ties the person to a Department through that class's int id. Nothing here checks that the
	 * department exists.
	 */
	private int deptId;
	private String name;
	private String pinyin;
	private String mobile;
	private String voipAccount;
	private String duty;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getDeptId() {
		return deptId;
	}

	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Spelling of the name in lower-case letters, used to sort and search. */
	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getVoipAccount() {
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}
}
