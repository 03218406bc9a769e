/*
 * Serializable wrapper around a single list of MemberInfo entries named incomeList, with a plain
 * getter and setter.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;
import java.util.List;

public class IncomeListResult implements Serializable{
	private static final long serialVersionUID = -4251656786455790126L;
	private List<MemberInfo> incomeList;

	public List<MemberInfo> getIncomeList() {
		return incomeList;
	}

	public void setIncomeList(List<MemberInfo> incomeList) {
		this.incomeList = incomeList;
	}
	
}
