/*
 * Carries one service package of a doctor as plain fields, with no logic of its own. Values come
 * in through the setters or field-by-field JSON reading, and screens read them back through the
 * getters. It is Serializable, so a whole package can be passed as one object.
 */
package com.rentarix.icall.sickcase.model;

import com.rentarix.icall.consult.bean.ServiceItem;

import java.io.Serializable;
import java.util.List;

/**
 * A doctor's service package; read by Gson (ServiceProductListBean) and by
 * SickParser.parseDoctorProduct, so the field names are the JSON keys.
 */
public class ServiceProduct implements Serializable {

	/**
	 * Fixed version stamp for Java serialization; changing it makes previously serialized packages
	 * fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	private String doctorId;
	private String doctorName;
	private String serviceId;
	private String serviceName;
	private String description;
	/**
	 * Kept as a float, unlike refPrice, which is text; float values can show rounding, e.g. 0.1f
	 * is not exactly 0.1.
	 */
	private float price;
	private String refPrice;
	private String status;
	private String longTime;
	private String createTime;
	private String updateTime;
	private List<ServiceItem> serviceItem;

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getRefPrice() {
		return refPrice;
	}

	public void setRefPrice(String refPrice) {
		this.refPrice = refPrice;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLongTime() {
		return longTime;
	}

	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Returns the list itself, not a copy; there is no setter, so a product built through setters
	 * alone leaves this null.
	 */
	public List<ServiceItem> getServiceItem() {
		return serviceItem;
	}
}
