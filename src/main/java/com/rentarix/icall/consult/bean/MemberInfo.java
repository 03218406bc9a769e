package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * A service (vip) between a doctor and a patient; times in seconds; status 1 active, 0 over.
 */
public class MemberInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String vipId;
	private String doctorId;
	private String doctorName;
	private String doctorPhoto;
	private String doctorPhone;
	private String doctorVoip;
	private String sickId;
	private String sickName;
	private String sickPhoto;
	private String sickPhone;
	private String sickVoip;
	private String serviceId;
	private String serviceName;
	private String description;
	private float price;
	private String longTime;
	private int status;
	private long startTime;
	private long endTime;
	private int otherIdentity;

	public String getVipId() {
		return vipId;
	}

	public void setVipId(String vipId) {
		this.vipId = vipId;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorPhoto() {
		return doctorPhoto;
	}

	public void setDoctorPhoto(String doctorPhoto) {
		this.doctorPhoto = doctorPhoto;
	}

	public String getDoctorPhone() {
		return doctorPhone;
	}

	public void setDoctorPhone(String doctorPhone) {
		this.doctorPhone = doctorPhone;
	}

	public String getDoctorVoip() {
		return doctorVoip;
	}

	public void setDoctorVoip(String doctorVoip) {
		this.doctorVoip = doctorVoip;
	}

	public String getSickId() {
		return sickId;
	}

	public void setSickId(String sickId) {
		this.sickId = sickId;
	}

	public String getSickName() {
		return sickName;
	}

	public void setSickName(String sickName) {
		this.sickName = sickName;
	}

	public String getSickPhoto() {
		return sickPhoto;
	}

	public void setSickPhoto(String sickPhoto) {
		this.sickPhoto = sickPhoto;
	}

	public String getSickPhone() {
		return sickPhone;
	}

	public void setSickPhone(String sickPhone) {
		this.sickPhone = sickPhone;
	}

	public String getSickVoip() {
		return sickVoip;
	}

	public void setSickVoip(String sickVoip) {
		this.sickVoip = sickVoip;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getLongTime() {
		return longTime;
	}

	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getOtherIdentity() {
		return otherIdentity;
	}

	public void setOtherIdentity(int otherIdentity) {
		this.otherIdentity = otherIdentity;
	}
}
