package com.rentarix.icall.consult.bean;

/**
 * A province with its cities (SCParser.getArea).
 */
public class ResProvice {

	private String id;
	private String name;
	private ResCity[] city;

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

	public ResCity[] getCity() {
		return city;
	}

	public void setCity(ResCity[] city) {
		this.city = city;
	}
}
