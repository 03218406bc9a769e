/*
 * Serializable pair of strings for one top-up, an amount and a time, with no parsing or checks.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * A top-up of the patient's coins.
 */
public class ChargeCoinRecord implements Serializable {

	/**
	 * Fixed so serialized copies stay readable across field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String chargeNum;
	private String chargeTime;

	public String getChargeNum() {
		return chargeNum;
	}

	public void setChargeNum(String chargeNum) {
		this.chargeNum = chargeNum;
	}

	public String getChargeTime() {
		return chargeTime;
	}

	public void setChargeTime(String chargeTime) {
		this.chargeTime = chargeTime;
	}
}
