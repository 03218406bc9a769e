package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * A service of a membership level (XML <service> / <serviceContent>); serviceContent is "-" separated.
 */
public class VipContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String vpsId;
	private String serviceName;
	private String serviceContent;
	private String description;
	private String remark;
	private String isChecked;

	public String getVpsId() {
		return vpsId;
	}

	public void setVpsId(String vpsId) {
		this.vpsId = vpsId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

	/** isChecked is "yes" */
	public boolean getChecked() {
		return "yes".equals(isChecked);
	}
}
