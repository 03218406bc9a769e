package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * The signed-in user or another user, as the backend sends it ({user:{...}, doctor:{...}} is
 * merged into one User by SCParser.parseUserInfo; Gson fills the user part directly).
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/** identity: 0 patient, 1 doctor */
	public static final int IDENTITY_PATIENT = 0;
	public static final int IDENTITY_DOCTOR = 1;
	/** idStatus: 0 not verified, 1 failed, 2 waiting, 3 passed */
	public static final int IDSTATUS_PASS = 3;

	private String userId;
	private String userName;
	private int sex;
	private String birthday;
	private String phone;
	private String voipId;
	private String photo;
	private String accountId;
	private String address;
	private String idCard;
	private String idPhoto;
	private int idStatus;
	private int identity;
	private String doctorAuthId;
	private int agreed;
	private String recommendId;
	private String caseId;
	private String card;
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
	private String qrCode;
	private String careerCard;
	private String certifiedCard;
	private String auditeStatus;
	private String online;
	private String percent;
	private String commentLevel;
	private String defaultPrice;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVoipId() {
		return voipId;
	}

	public void setVoipId(String voipId) {
		this.voipId = voipId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getIdPhoto() {
		return idPhoto;
	}

	public void setIdPhoto(String idPhoto) {
		this.idPhoto = idPhoto;
	}

	public int getIdStatus() {
		return idStatus;
	}

	public void setIdStatus(int idStatus) {
		this.idStatus = idStatus;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public String getDoctorAuthId() {
		return doctorAuthId;
	}

	public void setDoctorAuthId(String doctorAuthId) {
		this.doctorAuthId = doctorAuthId;
	}

	public int getAgreed() {
		return agreed;
	}

	public void setAgreed(int agreed) {
		this.agreed = agreed;
	}

	public String getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(String recommendId) {
		this.recommendId = recommendId;
	}

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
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

	public String getAuditeStatus() {
		return auditeStatus;
	}

	public void setAuditeStatus(String auditeStatus) {
		this.auditeStatus = auditeStatus;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getCommentLevel() {
		return commentLevel;
	}

	public void setCommentLevel(String commentLevel) {
		this.commentLevel = commentLevel;
	}

	public String getDefaultPrice() {
		return defaultPrice;
	}

	public void setDefaultPrice(String defaultPrice) {
		this.defaultPrice = defaultPrice;
	}

}
