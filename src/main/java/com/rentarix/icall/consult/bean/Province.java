package com.rentarix.icall.consult.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A province with its cities (SCParser.getProvinces, XML).
 */
public class Province implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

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

	private List<City> citys = new ArrayList<City>();

	public List<City> getCitys() {
		return citys;
	}

	/** Adds one city. */
	public void setCitys(City city) {
		citys.add(city);
	}
}
