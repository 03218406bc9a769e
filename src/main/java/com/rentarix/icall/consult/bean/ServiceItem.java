package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * An item of a doctor's service package (doctor/getServiceItemList).
 */
public class ServiceItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String describe;

	public ServiceItem() {
	}

	public ServiceItem(String id, String name, String describe) {
		this.id = id;
		this.name = name;
		this.describe = describe;
	}

	/** The same item when the ids are the same (a selection comes back through an intent). */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ServiceItem) || id == null) {
			return false;
		}
		return id.equals(((ServiceItem) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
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

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
