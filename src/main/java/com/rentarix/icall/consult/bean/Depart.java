/*
 * Serializable department entry with an sid and a name as plain strings, set and read without
 * checks.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * A department of a department group (XML).
 */
public class Depart implements Serializable {

	/**
	 * Fixed serialization version id.
	 */
	private static final long serialVersionUID = 1L;

	private String sid;
	private String name;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
