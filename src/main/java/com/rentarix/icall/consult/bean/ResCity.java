package com.rentarix.icall.consult.bean;

/**
 * A city (XML <sid>/<sname>).
 */
public class ResCity {

	private String sid;
	private String sname;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}
}
