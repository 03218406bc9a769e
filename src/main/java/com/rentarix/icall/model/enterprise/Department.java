package com.rentarix.icall.model.enterprise;

/**
 * A department of the enterprise address book; pid is its parent department (0 at the top).
 */
public class Department {

	private int id;
	private int pid;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
