/*
 * Serializable record of one VIP service row, with every value kept as the string the parser
 * supplies. mySick is the only flag. getValidTime is a static helper that turns a period code into
 * display text through ServiceInfo.
 */
package com.rentarix.icall.sickcase.model;

import com.rentarix.icall.consult.bean.ServiceInfo;

import java.io.Serializable;

/**
 * A VIP service between a doctor and a patient, as listed by SickParser.parseDoctorList and
 * parseSickList; mySick marks the rows where the other side is the doctor's own patient.
 */
public class ServiceBean implements Serializable {

	/**
	 * Fixed version number for Java serialization of this class; it must change if the fields stop
	 * being compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String vipId;
	private String id;
	private String name;
	private String icon;
	private String phone;
	private String voip;
	private String service_id;
	private String service_name;
	private String service_content;
	/**
	 * Kept as text, so any arithmetic on it needs parsing first.
	 */
	private String price;
	/**
	 * The period code that getValidTime turns into display text.
	 */
	private String longTime;
	/**
	 * A String code that this class does not interpret.
	 */
	private String state;
	private String startTime;
	private String endTime;
	private String identity;
	/**
	 * False until the parser sets it for the doctor's own patients.
	 */
	private boolean mySick;

	/**
	 * Period code (O, W, M, Q, Y) as shown to the user, e.g. "M" gives "一个月".
	 */
	public static String getValidTime(String longTime) {
		// Delegates entirely to ServiceInfo, so a code outside O, W, M, Q and Y gets whatever that
		// method returns for it.
		return ServiceInfo.getShowLongTime(longTime);
	}

	public String getVipId() {
		return vipId;
	}

	public void setVipId(String vipId) {
		this.vipId = vipId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setVoip(String voip) {
		this.voip = voip;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getService_content() {
		return service_content;
	}

	public void setService_content(String service_content) {
		this.service_content = service_content;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLongTime() {
		return longTime;
	}

	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public boolean isMySick() {
		return mySick;
	}

	public void setMySick(boolean mySick) {
		this.mySick = mySick;
	}
}
