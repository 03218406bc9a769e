/*
 * Serializable result carrying two separate lists of MailListJSON entries, list and userBook. Each
 * is exposed as the same reference through plain accessors, with no merging.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;
import java.util.List;

public class MailListResult implements Serializable{
	private List<MailListJSON> list;
	private List<MailListJSON> userBook;
	
	public List<MailListJSON> getList() {
		return list;
	}
	public void setList(List<MailListJSON> list) {
		this.list = list;
	}
	public List<MailListJSON> getUserBook() {
		return userBook;
	}
	public void setUserBook(List<MailListJSON> userBook) {
		this.userBook = userBook;
	}
	
	
}
