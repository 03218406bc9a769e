/*
 * A serializable bean that extends Document, so one object carries the response code and request
 * key of a task together with the account data. Each field is a string, starts out null, and has a
 * plain getter and setter that check nothing.
 */
package com.rentarix.icall.model;

/**
 * An IM/VoIP account with the person it belongs to: the account handed out by the server for
 * a mobile number (mdn), or a contact that can take part in IM.
 */
public class VoipAccountInfo extends Document {

	/**
	 * The value is fixed so that instances serialized earlier can still be read while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 2215361298845271003L;

	private String userid;
	private String mdn;
	private String voipaccount;
	/**
	 * The password is kept as given in memory and is part of the serialized form like every other
	 * field.
	 */
	private String voippwd;
	private String displayName;
	private String pinyin;
	private String photourl;
	private String duty;
	private String hospital;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMdn() {
		return mdn;
	}

	/**
	 * Any string is accepted, including null or an empty string; no format is checked here.
	 */
	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public String getVoipaccount() {
		return voipaccount;
	}

	public void setVoipaccount(String voipaccount) {
		this.voipaccount = voipaccount;
	}

	public String getVoippwd() {
		return voippwd;
	}

	public void setVoippwd(String voippwd) {
		this.voippwd = voippwd;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}
}
