/*
 * Serializable record of one doctor: a flat set of string fields plus one boolean, each with a
 * getter and setter and no other logic. Status values such as online, vip_level, out_of_date,
 * attention_state and authentication_state are kept as raw text, so comparing or parsing them is
 * left to callers. Field names mix camelCase and snake_case. Nothing here renames them, so each
 * name is exactly the key a field-name-based mapper reads.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * A doctor as the old API lists him (SCParser.getDoctors/getDoctor, XML <user>); Gson fills it
 * from the helper API's doctor list (JSONResultField.doctor).
 */
public class Doctor implements Serializable {

	/**
	 * Fixed version id, so copies written before a field was added still read back, with the new
	 * field left at its default.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Free text like ConsultInfo.identity; nothing here checks it against a doctor code.
	 */
	private String identity;
	private String voipid;
	private String phone;
	private String name;
	private String sex;
	private String age;
	private String photo;
	private String online;
	private String duty;
	/**
	 * hos_id and hospital_name use underscores while cityID uses camel case. With Gson's default
	 * naming, each field is filled only from a key spelled exactly the same, so renaming any of
	 * them changes which key feeds it.
	 */
	private String hos_id;
	private String hospital_name;
	private String depart;
	private String speciality;
	private String cityID;
	private String area;
	private String idCard;
	private String docNum;
	private String updateTime;
	/**
	 * unitPrice and grade stay strings, so an empty or non-numeric value passes through untouched
	 * until a caller parses it.
	 */
	private String unitPrice;
	private String grade;
	private String hospital_state;
	private String vip_level;
	private String out_of_date;
	private String attention_state;
	private String authentication_state;
	/**
	 * A string, not a boolean, so any text may be stored and no true or false reading is done
	 * here.
	 */
	private String isHelper;
	/**
	 * processStatus, preHandleOrderId and assDocRelationId are held as given, with no link between
	 * them checked.
	 */
	private String processStatus;
	private String preHandleOrderId;
	private String assDocRelationId;
	private String levelFlag;
	/**
	 * letter and pinyin are not derived from name in this class; they stay null until something
	 * sets them.
	 */
	private String letter;
	private String pinyin;
	/**
	 * The only primitive field, so it starts false and never reads as null, unlike the strings,
	 * which start null.
	 */
	private boolean hide;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getVoipid() {
		return voipid;
	}

	public void setVoipid(String voipid) {
		this.voipid = voipid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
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

	public String getHos_id() {
		return hos_id;
	}

	public void setHos_id(String hos_id) {
		this.hos_id = hos_id;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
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

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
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

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getHospital_state() {
		return hospital_state;
	}

	public void setHospital_state(String hospital_state) {
		this.hospital_state = hospital_state;
	}

	public String getVip_level() {
		return vip_level;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	public String getOut_of_date() {
		return out_of_date;
	}

	public void setOut_of_date(String out_of_date) {
		this.out_of_date = out_of_date;
	}

	public String getAttention_state() {
		return attention_state;
	}

	public void setAttention_state(String attention_state) {
		this.attention_state = attention_state;
	}

	public String getAuthentication_state() {
		return authentication_state;
	}

	public void setAuthentication_state(String authentication_state) {
		this.authentication_state = authentication_state;
	}

	public String getIsHelper() {
		return isHelper;
	}

	public void setIsHelper(String isHelper) {
		this.isHelper = isHelper;
	}

	public String getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

	public String getPreHandleOrderId() {
		return preHandleOrderId;
	}

	public void setPreHandleOrderId(String preHandleOrderId) {
		this.preHandleOrderId = preHandleOrderId;
	}

	public String getAssDocRelationId() {
		return assDocRelationId;
	}

	public void setAssDocRelationId(String assDocRelationId) {
		this.assDocRelationId = assDocRelationId;
	}

	public String getLevelFlag() {
		return levelFlag;
	}

	public void setLevelFlag(String levelFlag) {
		this.levelFlag = levelFlag;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

}
