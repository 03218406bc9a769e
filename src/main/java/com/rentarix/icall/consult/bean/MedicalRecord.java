package com.rentarix.icall.consult.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A medical record of the record clamp (SCParser.getMedicalRecord, XML <document>).
 */
public class MedicalRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String documentID;
	private String title;
	private String sickPhone;
	private String doctorPhone;
	private String description;
	private String createTime;
	private String updateTime;
	private List<AttachMent> files;

	public String getDocumentID() {
		return documentID;
	}

	public void setDocumentID(String documentID) {
		this.documentID = documentID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSickPhone() {
		return sickPhone;
	}

	public void setSickPhone(String sickPhone) {
		this.sickPhone = sickPhone;
	}

	public String getDoctorPhone() {
		return doctorPhone;
	}

	public void setDoctorPhone(String doctorPhone) {
		this.doctorPhone = doctorPhone;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public List<AttachMent> getFiles() {
		return files;
	}

	public void setFiles(List<AttachMent> files) {
		this.files = files;
	}
}
