package com.rentarix.icall.sickcase.model;

import java.io.Serializable;

/**
 * One picture of a sick case: its remote url, its local file and, for the grid, whether it is the
 * empty "add" slot.
 */
public class SickImgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String caseId;
	private String userId;
	private String name;
	private String url;
	private String path;
	private String state;
	private boolean empty;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public boolean getEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}
}
