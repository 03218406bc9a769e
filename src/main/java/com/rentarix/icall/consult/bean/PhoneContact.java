package com.rentarix.icall.consult.bean;

import android.graphics.Bitmap;

/**
 * A contact of the phone book (ContactUtil.getPhoneContact): its number, photo, and whether the
 * number has an account (ihuMem).
 */
public class PhoneContact extends ContactBean {

	private static final long serialVersionUID = 1L;

	private String num;
	private transient Bitmap head;
	private boolean ihuMem;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public Bitmap getHead() {
		return head;
	}

	public void setHead(Bitmap head) {
		this.head = head;
	}

	public boolean isIhuMem() {
		return ihuMem;
	}

	public void setIhuMem(boolean ihuMem) {
		this.ihuMem = ihuMem;
	}
}
