/*
 * Serializable group with a pid, a pname and a list of Depart entries that only grows.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of departments (SCParser.getDepartGroups, XML).
 */
public class DepartGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pid;
	private String pname;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	/**
	 * Starts empty and has no replacing setter; getDeparts hands out this same list.
	 */
	private List<Depart> departs = new ArrayList<Depart>();

	public List<Depart> getDeparts() {
		return departs;
	}

	/** Adds one department. */
	public void setDeparts(Depart depart) {
		// Calling this twice with the same Depart stores it twice.
		departs.add(depart);
	}
}
