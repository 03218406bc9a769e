package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * Base of the JSON replies of the old API: {code, exception}; code is "success" when done.
 */
public class EntityJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String exception;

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
}
