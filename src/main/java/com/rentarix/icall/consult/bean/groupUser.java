package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * A member of a group in user/getGroupList (GroupNew.groupUser).
 */
public class groupUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String voipId;
	private String photo;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVoipId() {
		return voipId;
	}

	public void setVoipId(String voipId) {
		this.voipId = voipId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
