package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * Result of a WeChat pay, sent with the broadcast of the pay screen (respType 5 = pay, errCode 0 = paid).
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private int respType;
	private int errCode;
	private String errStr;

	public int getRespType() {
		return respType;
	}

	public void setRespType(int respType) {
		this.respType = respType;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrStr() {
		return errStr;
	}

	public void setErrStr(String errStr) {
		this.errStr = errStr;
	}
}
