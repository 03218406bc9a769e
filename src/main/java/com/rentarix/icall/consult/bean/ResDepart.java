package com.rentarix.icall.consult.bean;

import java.util.List;

/**
 * A department group with its departments (SCParser.getDepart).
 */
public class ResDepart {

	private String pid;
	private String pname;
	private List<ResDepartToken> sdepart;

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

	public List<ResDepartToken> getSdepart() {
		return sdepart;
	}

	public void setSdepart(List<ResDepartToken> sdepart) {
		this.sdepart = sdepart;
	}
}
