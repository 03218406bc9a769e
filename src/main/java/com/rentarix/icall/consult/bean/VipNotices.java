package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * A notice about a membership (apply, invite, pay), kept in the notice table as JSON.
 */
public class VipNotices implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contanctId;
	private String contanctName;
	private String contanctIndetify;
	private String preHandleOrderId;
	private String processStatus;
	private String relationShip;
	private String vipMsgContent;
	private String vipPriceId;
	private String level;
	private String month;
	private String costMoney;
	private String duty;
	private String serviceContent;
	private String webPhotoPath;
	private String updateTime;
	private int isRead;

	public String getContanctId() {
		return contanctId;
	}

	public void setContanctId(String contanctId) {
		this.contanctId = contanctId;
	}

	public String getContanctName() {
		return contanctName;
	}

	public void setContanctName(String contanctName) {
		this.contanctName = contanctName;
	}

	public String getContanctIndetify() {
		return contanctIndetify;
	}

	public void setContanctIndetify(String contanctIndetify) {
		this.contanctIndetify = contanctIndetify;
	}

	public String getPreHandleOrderId() {
		return preHandleOrderId;
	}

	public void setPreHandleOrderId(String preHandleOrderId) {
		this.preHandleOrderId = preHandleOrderId;
	}

	public String getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

	public String getRelationShip() {
		return relationShip;
	}

	public void setRelationShip(String relationShip) {
		this.relationShip = relationShip;
	}

	public String getVipMsgContent() {
		return vipMsgContent;
	}

	public void setVipMsgContent(String vipMsgContent) {
		this.vipMsgContent = vipMsgContent;
	}

	public String getVipPriceId() {
		return vipPriceId;
	}

	public void setVipPriceId(String vipPriceId) {
		this.vipPriceId = vipPriceId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getCostMoney() {
		return costMoney;
	}

	public void setCostMoney(String costMoney) {
		this.costMoney = costMoney;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getWebPhotoPath() {
		return webPhotoPath;
	}

	public void setWebPhotoPath(String webPhotoPath) {
		this.webPhotoPath = webPhotoPath;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
