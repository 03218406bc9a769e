package com.rentarix.icall.model;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a task: the request key it answers, a response code ("000000" is success, the
 * default for local tasks) and description, and the payload as one object and/or a list.
 */
public class Document implements Serializable {

	private static final long serialVersionUID = 4514302411402427413L;

	public static final String SUCCESS_CODE = "000000";

	private String requestKey;
	private String respCode = SUCCESS_CODE;
	private String respDesc;
	private Object object;
	@SuppressWarnings("rawtypes")
	private List dataList;

	public String getRequestKey() {
		return requestKey;
	}

	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	@SuppressWarnings("rawtypes")
	public List getDataList() {
		return dataList;
	}

	@SuppressWarnings("rawtypes")
	public void setDataList(List dataList) {
		this.dataList = dataList;
	}

	/**
	 * Drops the payload once the UI has used it.
	 */
	public void released() {
		object = null;
		dataList = null;
	}
}
