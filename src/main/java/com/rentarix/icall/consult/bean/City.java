/*
 * Serializable city entry holding id, name and pid as plain strings; nothing here validates them
 * or looks up the pid.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * A city of a province (XML <city>).
 */
public class City implements Serializable {

	/**
	 * Fixed version id for Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String pid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
