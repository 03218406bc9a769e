/*
 * Serializable doctor profile block covering location, workplace, duty, skills, card images and
 * review data. Most values are strings, with a few numeric fields. It only stores values; nothing
 * here checks that ids and names agree, such as pId with pName or cityId with cityName.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * The doctor part of a user in the new API ({doctor:{…}}).
 */
public class DoctorAuth implements Serializable {

	/**
	 * Fixed serialization version id.
	 */
	private static final long serialVersionUID = 1L;

	private String doctorAuthId;
	private String card;
	/**
	 * The accessors are getpId and setpId with a lowercase p, so a call to getPId does not
	 * compile; keep that spelling when renaming.
	 */
	private String pId;
	private String pName;
	private String cityId;
	private String cityName;
	private String hospital;
	private String department;
	private String departPhone;
	private String dutyId;
	private String duty;
	private String skills;
	/**
	 * qrCode, careerCard and certifiedCard are stored as the given strings; nothing here loads or
	 * validates them.
	 */
	private String qrCode;
	private String careerCard;
	private String certifiedCard;
	/**
	 * auditeStatus and online are ints, so each reads 0 when never set, which cannot be told apart
	 * from an explicit 0.
	 */
	private int auditeStatus;
	private int online;
	/**
	 * percent stays a string while commentLevel is a float; no conversion links the two here.
	 */
	private String percent;
	/**
	 * Reads 0.0 when unset and keeps float precision, so a value such as 4.7 is stored as the
	 * nearest float, not exactly.
	 */
	private float commentLevel;
	/**
	 * Kept as text, unlike commentLevel, so no rounding applies and an empty value stays empty.
	 */
	private String defaultPrice;

	public String getDoctorAuthId() {
		return doctorAuthId;
	}

	public void setDoctorAuthId(String doctorAuthId) {
		this.doctorAuthId = doctorAuthId;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDepartPhone() {
		return departPhone;
	}

	public void setDepartPhone(String departPhone) {
		this.departPhone = departPhone;
	}

	public String getDutyId() {
		return dutyId;
	}

	public void setDutyId(String dutyId) {
		this.dutyId = dutyId;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getSkills() {
		return skills;
	}

	public void setSkills(String skills) {
		this.skills = skills;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getCareerCard() {
		return careerCard;
	}

	public void setCareerCard(String careerCard) {
		this.careerCard = careerCard;
	}

	public String getCertifiedCard() {
		return certifiedCard;
	}

	public void setCertifiedCard(String certifiedCard) {
		this.certifiedCard = certifiedCard;
	}

	public int getAuditeStatus() {
		return auditeStatus;
	}

	public void setAuditeStatus(int auditeStatus) {
		this.auditeStatus = auditeStatus;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public float getCommentLevel() {
		return commentLevel;
	}

	public void setCommentLevel(float commentLevel) {
		this.commentLevel = commentLevel;
	}

	public String getDefaultPrice() {
		return defaultPrice;
	}

	public void setDefaultPrice(String defaultPrice) {
		this.defaultPrice = defaultPrice;
	}
}
