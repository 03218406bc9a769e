/*
 * Carries the patient details a consultation form edits: name, age, illness and allergy history,
 * phone and a boolean sex flag. initData fills most of them from the consult user held in Global,
 * setData overwrites four of them from caller values, and clone gives a field-by-field copy.
 */
package com.rentarix.icall.consult.bean;

import com.rentarix.icall.utils.Global;

import java.io.Serializable;

public class PFillInfo implements Serializable, Cloneable {
	private String age;
	private String name;
	private String phone;
	private boolean sex;
	private String allergyHis;
	private String sickHis;

	/**
	 * Does nothing when Global.consultUserInfo() returns null. Otherwise phone comes from
	 * Global.getPhoneNum(), not from the consult record, and sex is left as it was.
	 */
	public void initData(){
		ConsultInfo consult = Global.consultUserInfo();
		if(null!=consult){
			setName(consult.getName());
			setAge(consult.getAge());
			setSickHis(consult.getSickHistory());
			setAllergyHis(consult.getSensHistory());
			setPhone(Global.getPhoneNum());
		}
	}

	/**
	 * Leaves phone and sex untouched.
	 */
	public void setData(String name,String age,String sickHis,String allergyHis){
		this.name = name;
		this.age = age;
		this.sickHis = sickHis;
		this.allergyHis = allergyHis;
	}

	public boolean isSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSickHis() {
		return sickHis;
	}

	public void setSickHis(String sickHis) {
		this.sickHis = sickHis;
	}

	public String getAllergyHis() {
		return allergyHis;
	}

	public void setAllergyHis(String allergyHis) {
		this.allergyHis = allergyHis;
	}

	/**
	 * Object.clone copies each field. All of them are Strings or a boolean, so the copy shares no
	 * mutable state with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
