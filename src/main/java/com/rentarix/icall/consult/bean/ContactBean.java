/*
 * Serializable contact record with ids, display data, sorting keys and a selected flag. selected
 * starts false and changes only through setSelected.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * A contact that can be added to a group.
 */
public class ContactBean implements Serializable {

	/**
	 * Fixed version id for Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String voipid;
	private String name;
	private String phone;
	private String url;
	/**
	 * Unlike the string ids this is an int, so it reads 0 when never set, which cannot be told
	 * apart from an explicit 0.
	 */
	private int indentify;
	/**
	 * pinyin and letter are stored as given; nothing here derives letter from pinyin or from name.
	 */
	private String pinyin;
	private String letter;
	private boolean selected;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getVoipid() {
		return voipid;
	}

	public void setVoipid(String voipid) {
		this.voipid = voipid;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIndentify() {
		return indentify;
	}

	public void setIndentify(int indentify) {
		this.indentify = indentify;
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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
