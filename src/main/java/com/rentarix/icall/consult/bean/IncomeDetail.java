/*
 * Serializable holder for one month's income: the month number, that month's total as a string,
 * and a list of IncomeDetailItem entries. Each is set and read through plain accessors without
 * validation.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;
import java.util.List;

public class IncomeDetail implements Serializable{
	private static final long serialVersionUID = 292022056628204988L;
	/**
	 * month reads 0 until setMonth is called; no range is enforced.
	 */
	private int month;
	private String currentMonAllMoney;
	
	public String getCurrentMonAllMoney() {
		return currentMonAllMoney;
	}

	public void setCurrentMonAllMoney(String currentMonAllMoney) {
		this.currentMonAllMoney = currentMonAllMoney;
	}

	public void setMonth(int month){
		this.month = month;
	}
	
	public int getMonth(){
		return month;
	}
	
	private List<IncomeDetailItem> list;
	
	public List<IncomeDetailItem> getList() {
		return list;
	}

	public void setList(List<IncomeDetailItem> list) {
		this.list = list;
	}
	
	
}
