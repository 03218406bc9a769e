package com.rentarix.icall.consult.bean;

/**
 * Reply of the old API in JSON: {code:"success", exception, updateTime, preHandleOrderId}.
 */
public class ResponseCode {

	private String code;
	private String exception;
	private String updateTime;
	private String preHandleOrderId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getPreHandleOrderId() {
		return preHandleOrderId;
	}

	public void setPreHandleOrderId(String preHandleOrderId) {
		this.preHandleOrderId = preHandleOrderId;
	}
}
