package com.rentarix.icall.consult.util.recommend.entity;

/**
 * A first-level recommended person: name, phone and the money earned through him.
 */
public class DirectPerson {
	private String firstLvlName;
	private String firstLvlPhone;
	private String firstMoney;

	public String getFirstLvlName() {
		return firstLvlName;
	}

	public String getFirstLvlPhone() {
		return firstLvlPhone;
	}

	public String getFirstMoney() {
		return firstMoney;
	}
}
