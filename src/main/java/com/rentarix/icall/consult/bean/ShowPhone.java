/*
 * Holds the three phone numbers a call may display (user, company and department) together with
 * the keys used to store which one is selected. The selected number is read on each request from
 * the local database through ConsultSQLManager under the key selectedPhoneNum.
 */
package com.rentarix.icall.consult.bean;

import com.rentarix.icall.sqlite.ConsultSQLManager;

public class ShowPhone extends EntityJson {
	private static final long serialVersionUID = -2115946538195886011L;
	public static String PARAMS = "";
	public static final String SELECTED_NUMNAME_K = "selectedPhoneNumName";
	public static final String SELECTED_NUM_K = "selectedPhoneNum";
	public static String SELECTED_NUMNAME_V = "";
	private static String SELECTED_NUM_V = "";

	private String userPhone;
	/** 平台分配显示号码 */
	private String companyPhone;
	public static final String USER_PHONE = "userPhone";
	public static final String COMPANY_PHONE = "companyPhone";
	public static final String DEPART_PHONE = "departPhone";
	/** 医生所在科室电话 */
	private String departPhone;

	/**
	 * 从本地库读取选中的显示号码
	 */
	public static String getSELECTED_NUM_V() {
		// Queries on every call, so the result follows the stored value and not the static
		// SELECTED_NUM_V.
		return ConsultSQLManager.getInstance().queryNumDisplay(SELECTED_NUM_K);
	}

	/**
	 * Writes only the in-memory static field. The local database is not touched here.
	 */
	public static void setSELECTED_NUM_V(String sELECTED_NUM_V) {
		SELECTED_NUM_V = sELECTED_NUM_V;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getCompanyPhone() {
		return companyPhone;
	}

	public void setCompanyPhone(String companyPhone) {
		this.companyPhone = companyPhone;
	}

	public String getDepartPhone() {
		return departPhone;
	}

	public void setDepartPhone(String departPhone) {
		this.departPhone = departPhone;
	}

}
