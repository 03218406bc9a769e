/*
 * Flattened per-person entry that merges a user's personal fields, doctor fields when present, and
 * a connect status into one serializable bean. The two static getMailListBean overloads build it
 * from an OtherUserInfoResult or a MailListJSON using the same field-by-field copy, so the bean
 * keeps no reference to its source objects. The factories leave id, pinYin, letter and infos
 * untouched, so callers fill those through setters. The int constants name the connectStatus
 * codes.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;
import java.util.List;

public class MailListBean implements Serializable{
	/**
	 * The constants 0 through 6 match the connectStatus codes listed at that field. Nothing in
	 * this class compares against them.
	 */
	public static final int NO_SOLICITUDE=0;//未申请关注
	public static final int ALREADY_SOLICITUDE=1;//已申请关注
	public static final int WAIT_VERIFY=2;//等待验证
	public static final int DELETE=3;//删除
	public static final int DEFRIEND=4;//删除好友
	public static final int NO_RECOMMEND=5;//没有推荐医生
	public static final int ALREADY_RECOMMEND=6;//已推荐医生
	
	/**
	 * id is a long kept apart from the string userId. Neither factory sets it, so it stays 0 until
	 * setId is called.
	 */
	private long id;
	/**
	 * userId, like the other user fields, is copied as-is by both factories, with no null or empty
	 * check.
	 */
	private String userId;
	private String userName;
	private String pinYin;
	private int sex;//性别	sex	 	男-1，女-2,保密-3
	private String birthday;
	private String phone;
	private String voipId;//	voip 号	vooipId
	private String photo;//	头像地址	photo
	private String accountId;//	用户Id	accountId
	private String address;//	地址	address
	private String idCard;//身份证号码	idCard
	private String idPhoto;//	证件照地址	idPhoto
	private int idStatus;//认证状态	idStatus	未认证-0,失败-1，待认证-2, 成功-3
	private int identity;//用户类型	identity	医生-0，Vip:1，医助：2
	private int agreed;//	是否同意扩散	agreed	未同意：0,同意：1
	private String caseId;//病历本请求 id:聊天使用
	private String doctorAuthId;//医生权限请求id)

	//////////////医生独有属性///////////////
	private String hospital;//	医院	hospital
	private String department;//	科室	department
	private String skills;//	擅长	skills
	private String duty;//	职务	duty
	private String qrCode;//医生二维码。二维码图片根据此字段生成	qrCode
	private int auditeStatus;//审核状态	auditeStatus	审核中-0,通过-1，失败-2，等待接入-3
	private int online;//在线状态	online	在线1，离线0，通话中2，忙线－3
    private float commentLevel;//	评分等级	commentlevel
    private int connectStatus;//关注状态	connectStatus	-0：没关注,-1:已关注，-2:等待验证，-3：删除，-4：删除好好友,-5：没人推荐，-6：已推荐
    
    ///////子女和长辈////////
    private String letter;//首字母
    
    public MailListBean() {
		super();
	}
    
    /**
     * Neither factory sets infos, so this returns null unless setInfos was called.
     */
    public List<MemberInfo> getInfos() {
      	return infos;
      }

      public void setInfos(List<MemberInfo> infos) {
      	this.infos = infos;
      }


	// 子女和长辈
    private List<MemberInfo> infos;
    
	public long getId() {
		return id;
	}


	public void setId(long id) {
		this.id = id;
	}


	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getIdPhoto() {
		return idPhoto;
	}

	public void setIdPhoto(String idPhoto) {
		this.idPhoto = idPhoto;
	}

	public int getIdStatus() {
		return idStatus;
	}

	public void setIdStatus(int idStatus) {
		this.idStatus = idStatus;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public int getAgreed() {
		return agreed;
	}

	public void setAgreed(int agreed) {
		this.agreed = agreed;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getSkills() {
		return skills;
	}

	public void setSkills(String skills) {
		this.skills = skills;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public int getAuditeStatus() {
		return auditeStatus;
	}

	public void setAuditeStatus(int auditeStatus) {
		this.auditeStatus = auditeStatus;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getConnectStatus() {
		return connectStatus;
	}

	public void setConnectStatus(int connectStatus) {
		this.connectStatus = connectStatus;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public float getCommentLevel() {
		return commentLevel;
	}

	public void setCommentLevel(float commentLevel) {
		this.commentLevel = commentLevel;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getDoctorAuthId() {
		return doctorAuthId;
	}

	public void setDoctorAuthId(String doctorAuthId) {
		this.doctorAuthId = doctorAuthId;
	}

	/**
	 * Copies every user field from userInfo.getUser(), then the doctor fields only when
	 * getDoctor() is non-null, then connectStatus. userInfo and its user must be non-null, since
	 * getUser() is dereferenced directly. With no doctor part, hospital, department, skills, duty
	 * and qrCode stay null, auditeStatus and online stay 0, and commentLevel stays 0.0f. By the
	 * field comments, 0 reads as under review and offline.
	 */
	public static MailListBean getMailListBean(OtherUserInfoResult userInfo){
		// Each call creates a fresh bean, so repeated calls on the same source give distinct
		// objects.
		MailListBean bean=new MailListBean();
		bean.userId=userInfo.getUser().getUserId();
		bean.userName=userInfo.getUser().getUserName();
		bean.sex=userInfo.getUser().getSex();
		bean.birthday=userInfo.getUser().getBirthday();
		bean.phone=userInfo.getUser().getPhone();
		bean.voipId=userInfo.getUser().getVoipId();
		bean.photo=userInfo.getUser().getPhoto();
		bean.accountId=userInfo.getUser().getAccountId();
		bean.address=userInfo.getUser().getAddress();
		bean.idCard=userInfo.getUser().getIdCard();
		bean.idPhoto=userInfo.getUser().getIdPhoto();
		bean.idStatus=userInfo.getUser().getIdStatus();
		bean.identity=userInfo.getUser().getIdentity();
		bean.agreed=userInfo.getUser().getAgreed();
		bean.caseId=userInfo.getUser().getCaseId();
		bean.doctorAuthId=userInfo.getUser().getDoctorAuthId();
		// The doctor part is optional. This is the only null check in the method, so user fields
		// and connectStatus are still copied when the doctor part is absent.
		if(userInfo.getDoctor()!=null){
			bean.hospital=userInfo.getDoctor().getHospital();
			bean.department=userInfo.getDoctor().getDepartment();
			bean.skills=userInfo.getDoctor().getSkills();
			bean.duty=userInfo.getDoctor().getDuty();
			bean.qrCode=userInfo.getDoctor().getQrCode();
			bean.auditeStatus=userInfo.getDoctor().getAuditeStatus();
			bean.online=userInfo.getDoctor().getOnline();
			bean.commentLevel=userInfo.getDoctor().getCommentLevel();
		}
		// connectStatus comes from the wrapper itself, not from its user or doctor part.
		bean.connectStatus=userInfo.getConnectStatus();
		return bean;
	}
	/**
	 * Performs the same copy as the OtherUserInfoResult overload, field for field, but reads from
	 * a MailListJSON. Neither overload copies vip into infos. Any change to one overload's field
	 * list has to be mirrored in the other.
	 */
	public static MailListBean getMailListBean(MailListJSON userJson){
		MailListBean bean=new MailListBean();
		bean.userId=userJson.getUser().getUserId();
		bean.userName=userJson.getUser().getUserName();
		bean.sex=userJson.getUser().getSex();
		bean.birthday=userJson.getUser().getBirthday();
		bean.phone=userJson.getUser().getPhone();
		bean.voipId=userJson.getUser().getVoipId();
		bean.photo=userJson.getUser().getPhoto();
		bean.accountId=userJson.getUser().getAccountId();
		bean.address=userJson.getUser().getAddress();
		bean.idCard=userJson.getUser().getIdCard();
		bean.idPhoto=userJson.getUser().getIdPhoto();
		bean.idStatus=userJson.getUser().getIdStatus();
		bean.identity=userJson.getUser().getIdentity();
		bean.agreed=userJson.getUser().getAgreed();
		bean.caseId=userJson.getUser().getCaseId();
		bean.doctorAuthId=userJson.getUser().getDoctorAuthId();
		if(userJson.getDoctor()!=null){
			bean.hospital=userJson.getDoctor().getHospital();
			bean.department=userJson.getDoctor().getDepartment();
			bean.skills=userJson.getDoctor().getSkills();
			bean.duty=userJson.getDoctor().getDuty();
			bean.qrCode=userJson.getDoctor().getQrCode();
			bean.auditeStatus=userJson.getDoctor().getAuditeStatus();
			bean.online=userJson.getDoctor().getOnline();
			bean.commentLevel=userJson.getDoctor().getCommentLevel();
		}
		bean.connectStatus=userJson.getConnectStatus();
		return bean;
	}
}
