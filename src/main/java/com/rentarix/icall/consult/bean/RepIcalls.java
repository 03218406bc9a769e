/*
 * Holds an array of RepIcall results on top of Entity. The array is null until setResult is
 * called.
 */
package com.rentarix.icall.consult.bean;

public class RepIcalls extends Entity{
	private RepIcall[] result;

	public RepIcall[] getResult() {
		return result;
	}

	public void setResult(RepIcall[] result) {
		this.result = result;
	}
}
