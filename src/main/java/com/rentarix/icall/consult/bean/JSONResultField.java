package com.rentarix.icall.consult.bean;

import java.util.List;

/**
 * Reply of the new API with a text result ({result:"0"|"1"|"2"}) and of the helper API
 * ({code:"success", doctor:[…]} or {code, helper:[…]}).
 */
public class JSONResultField {

	private String result;
	private String code;
	private String exception;
	private List<Doctor> doctor;
	private List<Helper> helper;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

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

	public List<Doctor> getDoctor() {
		return doctor;
	}

	public void setDoctor(List<Doctor> doctor) {
		this.doctor = doctor;
	}

	public List<Helper> getHelper() {
		return helper;
	}

	public void setHelper(List<Helper> helper) {
		this.helper = helper;
	}
}
