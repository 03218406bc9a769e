/*
 * Pairs a duty id with a display name and a loveNum value, and keeps a fixed four-entry table of
 * them that is built once when the class loads.
 */
package com.rentarix.icall.consult.bean;

public class ResDuty {
	private String id;
	private String name, loveNum;

	/**
	 * 医生爱心值 1：主任医师<br/>
	 * 2：副主任医师<br/>
	 * 3：主治医师<br/>
	 * 4：医师<br/>
	 */
	private static ResDuty[] dutys = new ResDuty[4];
	static {
		// loveNum runs opposite to id: id "1" gets "4", down to id "4", which gets "1".
		dutys[0] = new ResDuty("1", "主任医师","4");
		dutys[1] = new ResDuty("2", "副主任医师","3");
		dutys[2] = new ResDuty("3", "主治医师","2");
		dutys[3] = new ResDuty("4", "医师","1");
	}

	/**
	 * Returns the shared static array itself, so a change to an element is seen by every later
	 * caller.
	 */
	public static ResDuty[] getDutys() {
		return dutys;
	}

	public ResDuty() {
		super();
	}

	public ResDuty(String id, String name, String loveNum) {
		super();
	
		this.id = id;
		this.name = name;
		this.loveNum = loveNum;
	}

	public String getLoveNum() {
		return loveNum;
	}

	public void setLoveNum(String loveNum) {
		this.loveNum = loveNum;
	}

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

	@Override
	public String toString() {
		// Yields "" rather than "null" when name is unset.
		return (name != null) ? name : "";
	}

}
