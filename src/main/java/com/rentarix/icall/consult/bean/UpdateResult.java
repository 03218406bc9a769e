package com.rentarix.icall.consult.bean;

/**
 * Reply {result:1} of user/updateUserInfo and user/commitRecommend (1 = saved).
 */
public class UpdateResult {

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
