/*
 * Serializable record of one call's billing details: the people involved, the timing, the cost and
 * the doctor's profile data. All of it is plain strings with getters and setters. Nothing here
 * parses or checks the values, so times, duration, price and counts stay in whatever text form
 * they arrive in, and formatting or arithmetic on them is left to the caller.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * A call bill (SCParser.getCostRecord, XML <callbill>).
 */
public class CallBill implements Serializable {

	/**
	 * Fixed version id, so Java serialization keeps reading copies made before the field list
	 * changed.
	 */
	private static final long serialVersionUID = 1L;

	private String doctorPhoto;
	private String name;
	private String sickName;
	private String startTime;
	private String endTime;
	/**
	 * Duration is stored apart from startTime and endTime and is not derived from them here, so
	 * the three can disagree if they are set separately.
	 */
	private String duration;
	/**
	 * price and goldCount are separate strings; nothing here relates one to the other.
	 */
	private String price;
	private String goldCount;
	private String createTime;
	private String doctorDuty;
	private String doctorDepart;
	private String grade;
	private String description;

	public String getDoctorPhoto() {
		return doctorPhoto;
	}

	public void setDoctorPhoto(String doctorPhoto) {
		this.doctorPhoto = doctorPhoto;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSickName() {
		return sickName;
	}

	public void setSickName(String sickName) {
		this.sickName = sickName;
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

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(String goldCount) {
		this.goldCount = goldCount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDoctorDuty() {
		return doctorDuty;
	}

	public void setDoctorDuty(String doctorDuty) {
		this.doctorDuty = doctorDuty;
	}

	public String getDoctorDepart() {
		return doctorDepart;
	}

	public void setDoctorDepart(String doctorDepart) {
		this.doctorDepart = doctorDepart;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
