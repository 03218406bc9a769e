package com.rentarix.icall.consult.bean;

/**
 * Reply {result:1} of the new API (1 = done).
 */
public class Result {

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
