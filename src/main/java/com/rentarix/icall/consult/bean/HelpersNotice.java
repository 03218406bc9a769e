/*
 * Serializable record of one notice. It holds send time, text, processing status, invite type, a
 * helper's and a doctor's voip ids and names, a contact's id, name and identity, a pre-handle id,
 * a read flag and a photo path. It is built either empty and filled through setters, or all at
 * once through the fourteen-argument constructor. Every instance field is a string except isRead.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;

public class HelpersNotice implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sendMsgDate;//发送时间
	private String message;//消息
	private String processStatus;//处理状态:0:拒绝;1：接受
	private String preHandleId;
	private String helperName;
	private String helperVoip;
	private String doctorVoip;//医生的Voip;
	private String doctorName;//医生的名字;
	private String contanctId;
	private String contanctName;
	private String contanctIndetify;
	/**
	 * isRead is a primitive int, so the no-argument constructor leaves it 0. No other values are
	 * defined here.
	 */
	private int isRead;
	private String inviteType;//	消息	info	0:普通消息;1:带预处理id;2:签约医助;3:带邀请码;4:特邀专家;5:会诊;6:推荐医助
	private String webPhotoPath;
	
	/**
	 * Static accessor for the serialization version, which is always 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getWebPhotoPath() {
		return webPhotoPath;
	}

	public void setWebPhotoPath(String webPhotoPath) {
		this.webPhotoPath = webPhotoPath;
	}

	public String getSendMsgDate() {
		return sendMsgDate;
	}

	public void setSendMsgDate(String sendMsgDate) {
		this.sendMsgDate = sendMsgDate;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

	public String getPreHandleId() {
		return preHandleId;
	}

	public void setPreHandleId(String preHandleId) {
		this.preHandleId = preHandleId;
	}

	public String getHelperName() {
		return helperName;
	}

	public void setHelperName(String helperName) {
		this.helperName = helperName;
	}

	public String getHelperVoip() {
		return helperVoip;
	}

	public void setHelperVoip(String helperVoip) {
		this.helperVoip = helperVoip;
	}

	

	/**
	 * Arguments are positional and thirteen of them are strings, so swapping two still compiles.
	 * Callers must follow this order, which differs from the field order: photo path, date,
	 * message, invite type, helper voip, doctor voip, helper name, doctor name, contact id,
	 * contact name, contact identity, pre-handle id, read flag, and process status last.
	 */
	public HelpersNotice(String webPhotoPath,String sendMsgDate, String message,
			String inviteType,String helperVoip,String doctorVoip,String helperName,String doctorName, 
			String contactId,	String contactName,
			String contactIndetify,String preHandleId,int isRead,String processStatus) {
		super();
		this.webPhotoPath = webPhotoPath;
		this.sendMsgDate = sendMsgDate;
		this.message = message;
		this.inviteType = inviteType;
		this.helperVoip=helperVoip;
		this.doctorVoip=doctorVoip;
		this.helperName=helperName;
		this.doctorName=doctorName;
		// The contact* parameters are stored in the contanct* fields, whose getters and setters
		// keep that spelling.
		this.contanctId = contactId;
		this.contanctName = contactName;
		this.contanctIndetify = contactIndetify;
		this.preHandleId = preHandleId;
		this.isRead=isRead;
		this.processStatus=processStatus;
	}
	
	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getDoctorVoip() {
		return doctorVoip;
	}

	public void setDoctorVoip(String doctorVoip) {
		this.doctorVoip = doctorVoip;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getContanctId() {
		return contanctId;
	}

	public void setContanctId(String contanctId) {
		this.contanctId = contanctId;
	}

	public String getContanctName() {
		return contanctName;
	}

	public void setContanctName(String contanctName) {
		this.contanctName = contanctName;
	}

	public String getContanctIndetify() {
		return contanctIndetify;
	}

	public void setContanctIndetify(String contanctIndetify) {
		this.contanctIndetify = contanctIndetify;
	}

	/**
	 * Leaves every String field null and isRead 0, ready to be filled through setters.
	 */
	public HelpersNotice() {
		super();
	}

	public String getInviteType() {
		return inviteType;
	}

	public void setInviteType(String inviteType) {
		this.inviteType = inviteType;
	}
}
