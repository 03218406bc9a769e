/*
 * Extends MailListBean with a phone contact's number, name, contact and photo ids, and a photo
 * Bitmap. The static getPhoneMailListBean builds an instance from a plain MailListBean by copying
 * its inherited properties one by one, and leaves the phone-contact fields at their defaults.
 */
package com.rentarix.icall.consult.bean;

import android.graphics.Bitmap;

public class PhoneMailListBean extends MailListBean{
	
	
	private String phoneNumber;
	private String contactName;		//姓名
	/**
	 * Zero after the no-argument constructor, because Java defaults long fields to 0.
	 */
	private long contactid;			//电话联系人数据库ID
	private long photoid;			//头像
	private Bitmap contactPhoto;	//系统联系人中的图像信息

	public PhoneMailListBean() {
		super();
	}
	public PhoneMailListBean(String phoneNumber, String contactName,
			long contactid, long photoid, Bitmap contactPhoto) {
		super();
		this.phoneNumber = phoneNumber;
		this.contactName = contactName;
		this.contactid = contactid;
		this.photoid = photoid;
		this.contactPhoto = contactPhoto;
	}

	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public long getContactid() {
		return contactid;
	}
	public void setContactid(long contactid) {
		this.contactid = contactid;
	}
	public long getPhotoid() {
		return photoid;
	}
	public void setPhotoid(long photoid) {
		this.photoid = photoid;
	}

	public Bitmap getContactPhoto() {
		return contactPhoto;
	}

	public void setContactPhoto(Bitmap contactPhoto) {
		this.contactPhoto = contactPhoto;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	/**
	 * bean must be non-null, because its getters are called directly. In the result, phoneNumber,
	 * contactName and contactPhoto are null and contactid and photoid are 0.
	 */
	public static PhoneMailListBean getPhoneMailListBean(MailListBean bean){
		PhoneMailListBean result = new PhoneMailListBean();
		// Each line carries over one inherited property through its getter and setter. A property
		// added to MailListBean needs its own line here before it is copied.
		result.setId(bean.getId());
		result.setUserId(bean.getUserId());
		result.setUserName(bean.getUserName());
		result.setSex(bean.getSex());
		result.setBirthday(bean.getBirthday());
		result.setPhone(bean.getPhone());
		result.setVoipId(bean.getVoipId());
		result.setPhoto(bean.getPhoto());
		result.setAccountId(bean.getAccountId());
		result.setAddress(bean.getAddress());
		result.setIdCard(bean.getIdCard());
		result.setIdPhoto(bean.getIdPhoto());
		result.setIdStatus(bean.getIdStatus());
		result.setIdentity(bean.getIdentity());
		result.setAgreed(bean.getAgreed());
		result.setCaseId(bean.getCaseId());
		result.setDoctorAuthId(bean.getDoctorAuthId());
		result.setHospital(bean.getHospital());
		result.setDepartment(bean.getDepartment());
		result.setSkills(bean.getSkills());
		result.setDuty(bean.getDuty());
		result.setQrCode(bean.getQrCode());
		result.setAuditeStatus(bean.getAuditeStatus());
		result.setOnline(bean.getOnline());
		result.setCommentLevel(bean.getCommentLevel());
		// setInfos runs only for a non-null value, so a null from bean leaves whatever the new
		// instance already holds.
		if(null!=bean.getInfos()){
			result.setInfos(bean.getInfos());
		}
		result.setConnectStatus(bean.getConnectStatus());
		return result;
	}
}
