/*
 * Holds a list of User members plus the group's name and creator as strings. The list is null
 * until set, so callers must check it, while an empty list means no members.
 */
package com.rentarix.icall.consult.bean;

import java.util.List;

/**
 * Reply of user/getGroupView: the members, the group's name and creator.
 */
public class ImMemberList {

	private List<User> user;
	private String groupName;
	private String groupCreator;

	public List<User> getUser() {
		return user;
	}

	public void setUser(List<User> user) {
		this.user = user;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupCreator() {
		return groupCreator;
	}

	public void setGroupCreator(String groupCreator) {
		this.groupCreator = groupCreator;
	}
}
