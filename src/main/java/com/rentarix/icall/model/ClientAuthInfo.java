package com.rentarix.icall.model;

/**
 * Account the server hands out on login or registration (request key 101011): the user id
 * (the mobile number) and the IM/VoIP account with its password.
 */
public class ClientAuthInfo extends Document {

	private static final long serialVersionUID = -3960285736208453719L;

	private String userid;
	private String voipAccount;
	private String voipPwd;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getVoipAccount() {
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}

	public String getVoipPwd() {
		return voipPwd;
	}

	public void setVoipPwd(String voipPwd) {
		this.voipPwd = voipPwd;
	}
}
