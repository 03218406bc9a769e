package com.rentarix.icall.model.group;

import com.rentarix.icall.model.Document;

/**
 * A chat group as kept locally (table im_group): id "g...", name, owner's voip account, member
 * count, notice (declared), whether I am in it (joined 1) and whether it is saved to the
 * contacts (isSaveContact 1).
 */
public class IMGroup extends Document {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String name;
	private String owner;
	private int count;
	private String declared;
	private int joined;
	private long createdDate;
	private int isSaveContact;
	private int permission;
	private int type;
	/** sort key, not stored */
	private String pinyin;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDeclared() {
		return declared;
	}

	public void setDeclared(String declared) {
		this.declared = declared;
	}

	public int getJoined() {
		return joined;
	}

	public void setJoined(int joined) {
		this.joined = joined;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public int getIsSaveContact() {
		return isSaveContact;
	}

	public void setIsSaveContact(int isSaveContact) {
		this.isSaveContact = isSaveContact;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
