/*
 * Mutable user profile kept entirely as strings, so replies of different shapes can fill it
 * without any type conversion. Almost every member is a getter-setter pair. Only two parts have
 * logic. The idPhotoUrls list grows only through addIdPhotoUrl. isDoctor tests the identity field
 * against two accepted forms. No field is validated on set, so empty, null or malformed values
 * pass through to whoever reads them.
 */
package com.rentarix.icall.consult.bean;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A user as the old API describes him (SCParser.getResUser, XML); also the consult profile of the
 * logged-in user (Global.consultUserInfo).
 */
public class ConsultInfo {

	/**
	 * isDoctor compares this against both a numeric code and a localized word, so it may hold
	 * either form.
	 */
	private String identity;
	private String voipId;
	private String name;
	private String sex;
	private String photo;
	private String sickHistory;
	private String sensHistory;
	private String online;
	private String duty;
	private String hosName;
	private String depart;
	private String speciality;
	private String area;
	private String idCard;
	private String docNum;
	private String updateTime;
	/**
	 * age, goldCount and unitPrice are strings and no number parsing happens in this class, so
	 * callers must handle empty or non-numeric text.
	 */
	private String age;
	private String goldCount;
	private String hosid;
	private String cityid;
	private String remark;
	private String agreed;
	private String grade;
	private String unitPrice;
	private String dutyId;
	private String departmentId;
	private String versionUrl;
	private String introducerPhone;
	private String highestLevel;
	private String mapId;
	/**
	 * attention and blackList are kept as strings like the rest; no flag parsing is done here, so
	 * any meaning of their values is set by whoever fills them.
	 */
	private String attention;
	private String blackList;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getVoipId() {
		return voipId;
	}

	public void setVoipId(String voipId) {
		this.voipId = voipId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSickHistory() {
		return sickHistory;
	}

	public void setSickHistory(String sickHistory) {
		this.sickHistory = sickHistory;
	}

	public String getSensHistory() {
		return sensHistory;
	}

	public void setSensHistory(String sensHistory) {
		this.sensHistory = sensHistory;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getHosName() {
		return hosName;
	}

	public void setHosName(String hosName) {
		this.hosName = hosName;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getDocNum() {
		return docNum;
	}

	public void setDocNum(String docNum) {
		this.docNum = docNum;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(String goldCount) {
		this.goldCount = goldCount;
	}

	public String getHosid() {
		return hosid;
	}

	public void setHosid(String hosid) {
		this.hosid = hosid;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAgreed() {
		return agreed;
	}

	public void setAgreed(String agreed) {
		this.agreed = agreed;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getDutyId() {
		return dutyId;
	}

	public void setDutyId(String dutyId) {
		this.dutyId = dutyId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	public String getIntroducerPhone() {
		return introducerPhone;
	}

	public void setIntroducerPhone(String introducerPhone) {
		this.introducerPhone = introducerPhone;
	}

	public String getHighestLevel() {
		return highestLevel;
	}

	public void setHighestLevel(String highestLevel) {
		this.highestLevel = highestLevel;
	}

	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getBlackList() {
		return blackList;
	}

	public void setBlackList(String blackList) {
		this.blackList = blackList;
	}

	/**
	 * Starts empty and is never null, as there is no setter. The getter hands out this same list,
	 * so changes made through it show up here too.
	 */
	private List<String> idPhotoUrls = new ArrayList<String>();

	public List<String> getIdPhotoUrls() {
		return idPhotoUrls;
	}

	/**
	 * Appends without checks, so null and duplicate URLs are kept, in insertion order.
	 */
	public void addIdPhotoUrl(String url) {
		idPhotoUrls.add(url);
	}

	/**
	 * identity is "1" (User.IDENTITY_DOCTOR) from the user profile, or the text of R.string.doctor
	 * from the old API.
	 */
	public boolean isDoctor() {
		// The first test turns the constant into text with String.valueOf and calls equals on that
		// text, so a null identity simply gives false there. The second test calls
		// equalsIgnoreCase, which also returns false for a null argument, so a null identity
		// yields false overall. The first test is case-sensitive and the second is not. For
		// example, an identity that equals the resource text except for letter case still counts
		// as a doctor. Each call looks up the resource text again through the application
		// instance.
		return String.valueOf(User.IDENTITY_DOCTOR).equals(identity)
				|| CASApplication.getInstance().getString(R.string.doctor).equalsIgnoreCase(identity);
	}
}
