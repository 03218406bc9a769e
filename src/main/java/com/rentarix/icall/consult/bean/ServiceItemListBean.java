package com.rentarix.icall.consult.bean;

import java.util.List;

/**
 * Reply of doctor/getServiceItemList.
 */
public class ServiceItemListBean {

	private List<ServiceItem> serviceItemList;

	public List<ServiceItem> getServiceItemList() {
		return serviceItemList;
	}

	public void setServiceItemList(List<ServiceItem> serviceItemList) {
		this.serviceItemList = serviceItemList;
	}
}
