package com.rentarix.icall.consult.util.recommend;

/**
 * A person in the recommendation record: name, phone and the money earned through him.
 */
public class PersonInfo {
	private String name;
	private String phoneNum;
	private String money;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
