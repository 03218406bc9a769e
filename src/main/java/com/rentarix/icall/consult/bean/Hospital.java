/*
 * Plain, non-Serializable holder of a hospital's id, name, attribute, level and location ids as
 * strings, with a getter and setter each and no checks.
 */
package com.rentarix.icall.consult.bean;

/**
 * A hospital (SCParser.getHosptials).
 */
public class Hospital {

	private String id;
	private String name;
	private String hosAttr;
	/**
	 * hosLevel is text, so ordering hospitals by level needs parsing by the caller.
	 */
	private String hosLevel;
	/**
	 * cityId, proId and areaName are stored independently; nothing here keeps the name in step
	 * with the ids.
	 */
	private String cityId;
	private String proId;
	private String areaName;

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

	public String getHosAttr() {
		return hosAttr;
	}

	public void setHosAttr(String hosAttr) {
		this.hosAttr = hosAttr;
	}

	public String getHosLevel() {
		return hosLevel;
	}

	public void setHosLevel(String hosLevel) {
		this.hosLevel = hosLevel;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
