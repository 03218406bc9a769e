package com.rentarix.icall.consult.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A membership level of a doctor: price, services, open or not (XML <vip>).
 */
public class VipPrice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String level;
	private String money;
	private String isOpen;
	private String serviceGroupName;
	private String isVip;
	private String appliedVipLevel;
	private ArrayList<VipContent> contentList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}

	public String getServiceGroupName() {
		return serviceGroupName;
	}

	public void setServiceGroupName(String serviceGroupName) {
		this.serviceGroupName = serviceGroupName;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public String getAppliedVipLevel() {
		return appliedVipLevel;
	}

	public void setAppliedVipLevel(String appliedVipLevel) {
		this.appliedVipLevel = appliedVipLevel;
	}

	public ArrayList<VipContent> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<VipContent> contentList) {
		this.contentList = contentList;
	}
}
