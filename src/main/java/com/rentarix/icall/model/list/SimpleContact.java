package com.rentarix.icall.model.list;

import com.rentarix.icall.model.contact.Phone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the phone book: its raw id, name, spelling, numbers and, once known, the IM
 * (sip) account of its owner.
 */
public class SimpleContact implements Serializable {

	private static final long serialVersionUID = 6417093345263419720L;

	private long id;
	private String name;
	private String pinyin;
	private List<Phone> phoneList = new ArrayList<Phone>();
	private String sipaccount;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Spelling of the name in lower-case letters, used to sort and search. */
	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public List<Phone> getPhoneList() {
		return phoneList;
	}

	public void setPhoneList(List<Phone> phoneList) {
		this.phoneList = phoneList;
	}

	public void addPhone(Phone phone) {
		phoneList.add(phone);
	}

	public String getSipaccount() {
		return sipaccount;
	}

	public void setSipaccount(String sipaccount) {
		this.sipaccount = sipaccount;
	}
}
