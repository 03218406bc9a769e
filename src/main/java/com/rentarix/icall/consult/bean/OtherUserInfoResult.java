/*
 * Serializable shape with the same four parts as MailListJSON: a User, an optional DoctorAuth, a
 * connectStatus code and a vip list. MailListBean.getMailListBean copies its user, doctor and
 * connectStatus, leaving vip unused there.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;
import java.util.List;

public class OtherUserInfoResult implements Serializable{
	
	
	private User user;
	private DoctorAuth doctor;
	private int connectStatus;
	private List<MemberInfo> vip;
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public DoctorAuth getDoctor() {
		return doctor;
	}
	public void setDoctor(DoctorAuth doctor) {
		this.doctor = doctor;
	}
	public int getConnectStatus() {
		return connectStatus;
	}
	public void setConnectStatus(int connectStatus) {
		this.connectStatus = connectStatus;
	}
	public List<MemberInfo> getVip() {
		return vip;
	}
	public void setVip(List<MemberInfo> vip) {
		this.vip = vip;
	}
	
	
	
}
