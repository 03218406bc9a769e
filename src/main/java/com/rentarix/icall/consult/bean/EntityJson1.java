package com.rentarix.icall.consult.bean;

/**
 * Reply of the old API in JSON that carries an exception text.
 */
public class EntityJson1 {

	private String exception;

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}
}
