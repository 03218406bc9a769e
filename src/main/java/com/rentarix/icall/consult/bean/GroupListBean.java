/*
 * Wraps a GroupNew list that stays null until set, so callers must check it before iterating.
 */
package com.rentarix.icall.consult.bean;

import java.util.List;

/**
 * Reply of user/getGroupList.
 */
public class GroupListBean {

	private List<GroupNew> groupList;

	public List<GroupNew> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<GroupNew> groupList) {
		this.groupList = groupList;
	}
}
