package com.rentarix.icall.consult.bean;

/**
 * Reply of vip/comment and user/saveUserInfo ({result:1}).
 */
public class Comment {

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
