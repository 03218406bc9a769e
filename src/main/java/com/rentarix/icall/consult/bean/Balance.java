package com.rentarix.icall.consult.bean;

/**
 * Reply of a coin charge (SCParser.parseChargeResult): code and the new gold count.
 */
public class Balance {

	private String code;
	private String goldCount;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(String goldCount) {
		this.goldCount = goldCount;
	}
}
