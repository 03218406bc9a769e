package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * A membership of a user (old API <vip>).
 */
public class Vip implements Serializable {

	private static final long serialVersionUID = 1L;

	private String doctorName;
	private String endTime;
	private String level;

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
