/*
 * Holds one patient record with every value as text: contact and identity data, call and hospital
 * state, VIP level, department, diagnosis, medical history, timestamps, and the pinyin and letter
 * fields. It extends Entity, and the long constructor fills nineteen of the fields; the rest are
 * filled only through setters.
 */
package com.rentarix.icall.consult.bean;

public class Patient extends Entity{
	public static final String TAG = "Patient";
	/**
	 * Changing this value makes previously serialized Patient objects fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 8856997053367897850L;
	
	/**
	 * Numbers and dates are kept as Strings too, for example an age of 30 is stored as "30", so
	 * any arithmetic or date handling needs parsing first.
	 */
	private String voipid,phone,name,sex,age,photo,birthday,icall_state,ismydoctor,hospital_state,vip_level,
	endTime,depart,diagnosis,detail,sickHistory,sensHistory,creatDate,updateTime,userName,assDocRelationId,pinyin,letter;
	
	private String levelFlag;

	/**
	 * Leaves every field null until setters fill it.
	 */
	public Patient() {
	}
	/**
	 * Does not set userName, assDocRelationId, pinyin, letter or levelFlag. Those stay null until
	 * their setters run.
	 */
	public Patient(String voipid, String phone, String name,
			String sex, String age, String photo, String birthday,
			String icall_state, String ismydoctor, String hospital_state,
			String vip_level, String endTime, String depart,
			String diagnosis, String detail, String sickHistory,
			String sensHistory, String creatDate, String updateTime) {
		super();
		this.voipid = voipid;
		this.phone = phone;
		this.name = name;
		this.sex = sex;
		this.age = age;
		this.photo = photo;
		this.birthday = birthday;
		this.icall_state = icall_state;
		this.ismydoctor = ismydoctor;
		this.hospital_state = hospital_state;
		this.vip_level = vip_level;
		this.endTime = endTime;
		this.depart = depart;
		this.diagnosis = diagnosis;
		this.detail = detail;
		this.sickHistory = sickHistory;
		this.sensHistory = sensHistory;
		this.creatDate = creatDate;
		this.updateTime = updateTime;
	}
	/**
	 * Reads userName, not name. The two are separate fields and can hold different values.
	 */
	public String getRealName(){
		return userName;
	}
	/**
	 * Writes userName only. setName does not touch it.
	 */
	public void setRealName(String userName){
		this.userName = userName;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getCreatDate() {
		return creatDate;
	}
	public void setCreatDate(String creatDate) {
		this.creatDate = creatDate;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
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
	public String getIcall_state() {
		return icall_state;
	}
	public void setIcall_state(String icall_state) {
		this.icall_state = icall_state;
	}
	public String getIsmydoctor() {
		return ismydoctor;
	}
	public void setIsmydoctor(String ismydoctor) {
		this.ismydoctor = ismydoctor;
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
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getDepart() {
		return depart;
	}
	public void setDepart(String depart) {
		this.depart = depart;
	}
	public String getDiagnosis() {
		return diagnosis;
	}
	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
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
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getAssDocRelationId() {
		return assDocRelationId;
	}
	public void setAssDocRelationId(String assDocRelationId) {
		this.assDocRelationId = assDocRelationId;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getLetter() {
		return letter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
	
	/**
	 * levelFlag is outside the main field list and outside both constructors, so only this setter
	 * fills it.
	 */
	public String getLevelFlag() {
		return levelFlag;
	}
	public void setLevelFlag(String levelFlag) {
		this.levelFlag = levelFlag;
	}
	/**
	 * Shared constant texts "in" and "out". Being static final, every caller reads the same value.
	 */
	public final static String HSP_STATE_IN="in";
	public final static String HSP_STATE_OUT="out";
	
}
