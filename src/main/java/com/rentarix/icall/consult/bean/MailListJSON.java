/*
 * Serializable shape of one list entry: a User, an optional DoctorAuth, a connectStatus code and a
 * vip list of MemberInfo. MailListBean.getMailListBean reads its user, doctor and connectStatus,
 * but not vip.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;
import java.util.List;

public class MailListJSON implements Serializable{
	private User user;
	private int connectStatus;
	private List<MemberInfo> vip;
	private DoctorAuth doctor;
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<MemberInfo> getVip() {
		return vip;
	}

	public void setVip(List<MemberInfo> vip) {
		this.vip = vip;
	}

	public int getConnectStatus() {
		return connectStatus;
	}

	public void setConnectStatus(int connectStatus) {
		this.connectStatus = connectStatus;
	}

	public DoctorAuth getDoctor() {
		return doctor;
	}

	public void setDoctor(DoctorAuth doctor) {
		this.doctor = doctor;
	}
	
	
}
