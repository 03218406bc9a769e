/*
 * Carries one helper entry: relation id, voip id, name, phone, photo path, pinyin and letter. It
 * extends Entity and adds only plain accessors with no logic.
 */
package com.rentarix.icall.consult.bean;

public class Helper extends Entity {
	private static final long serialVersionUID = -956554686546468L;
	/**
	 * TAG is the simple class name, "Helper", fixed when the class loads.
	 */
	public static final String TAG = Helper.class.getSimpleName();
	private String assDocRelationId;
	private String helperVoip;
	private String helperName;
	private String phone;
	private String webPhotoPath;
	/**
	 * pinyin and letter are stored exactly as given. Nothing here derives letter from pinyin or
	 * helperName.
	 */
	private String pinyin;
	private String letter;
	
	public String getAssDocRelationId() {
		return assDocRelationId;
	}
	
	public void setAssDocRelationId(String assDocRelationId) {
		this.assDocRelationId = assDocRelationId;
	}
	
	public String getHelperVoip() {
		return helperVoip;
	}
	
	public void setHelperVoip(String helperVoip) {
		this.helperVoip = helperVoip;
	}
	
	public String getHelperName() {
		return helperName;
	}
	
	public void setHelperName(String helperName) {
		this.helperName = helperName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWebPhotoPath() {
		return webPhotoPath;
	}

	public void setWebPhotoPath(String webPhotoPath) {
		this.webPhotoPath = webPhotoPath;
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
	
	
}
