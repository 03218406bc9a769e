/*
 * Holds one case and its picture list as plain serializable fields; the only behaviour is
 * addPhotos.
 */
package com.rentarix.icall.sickcase.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A sick case (病历): title, description, times in milliseconds as text, and its pictures.
 */
public class SickCaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String caseId;
	private String userId;
	private String title;
	private String description;
	/**
	 * SickCompare sorts cases newest first by parsing this as a long; null or non-numeric text
	 * counts as 0 and so sorts after real times.
	 */
	private String creatTime;
	private String updateTime;
	private String isdelete;
	private ArrayList<SickImgBean> photos;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getIsdelete() {
		return isdelete;
	}

	public void setIsdelete(String isdelete) {
		this.isdelete = isdelete;
	}

	public ArrayList<SickImgBean> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<SickImgBean> photos) {
		this.photos = photos;
	}

	/**
	 * Creates the list on the first add, so a case without pictures keeps photos null rather than
	 * empty; getPhotos returns this same live list, and null or duplicate entries are kept as
	 * given.
	 */
	public void addPhotos(SickImgBean img) {
		if (photos == null) {
			photos = new ArrayList<SickImgBean>();
		}
		photos.add(img);
	}
}
