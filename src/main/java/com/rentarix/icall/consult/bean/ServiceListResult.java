package com.rentarix.icall.consult.bean;

import java.util.List;

/**
 * Reply of doctor/getDoctorServiceList.
 */
public class ServiceListResult {

	private List<ServiceInfo> serviceList;

	public List<ServiceInfo> getServiceList() {
		return serviceList;
	}

	public void setServiceList(List<ServiceInfo> serviceList) {
		this.serviceList = serviceList;
	}
}
