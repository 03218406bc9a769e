/*
 * Serializable record of one paid consultation entry: the doctor's and patient's names, the
 * doctor's duty, department and level, an amount, two times and a photo address, all as plain
 * strings. There is no logic. The time span is not derived from startTime and endTime, and
 * costMoney is not parsed, so formatting and sums are left to callers.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * A payment between a patient and a doctor, shown in PayDetailActivity.
 */
public class IncomeDetailItem implements Serializable {

	/**
	 * Fixed serialization version id, so older serialized copies still read back.
	 */
	private static final long serialVersionUID = 1L;

	private String doctorName;
	private String sickName;
	private String duty;
	private String depart;
	/**
	 * level is free text; no range is enforced here.
	 */
	private String level;
	private String costMoney;
	private String startTime;
	private String endTime;
	private String webPhoto;

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getSickName() {
		return sickName;
	}

	public void setSickName(String sickName) {
		this.sickName = sickName;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCostMoney() {
		return costMoney;
	}

	public void setCostMoney(String costMoney) {
		this.costMoney = costMoney;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getWebPhoto() {
		return webPhoto;
	}

	public void setWebPhoto(String webPhoto) {
		this.webPhoto = webPhoto;
	}
}
