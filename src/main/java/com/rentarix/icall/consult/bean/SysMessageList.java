/*
 * Carries one system-message response: an update time, a code and exception text, plus lists of
 * VIP order notices and helper notices.
 */
package com.rentarix.icall.consult.bean;

import java.util.List;

public class SysMessageList {
    
    /**更新时间*/
    private String updateTime;
    
    private String code;

    private String exception;

    
    /**
     * VIP 订单消息
     */
    private List<VipNotices> vipNotices;

    //小助手内容
    private List<HelpersNotice> helpersNotices;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCode(String code) {
        this.code = code;

    }

    public String getCode() {
        return this.code;

    }

    public void setException(String exception) {
        this.exception = exception;

    }

    public String getException() {
        return this.exception;

    }

    public void setVipNotices(List<VipNotices> vipNotices) {
        this.vipNotices = vipNotices;
    }

    public List<VipNotices> getVipNotices() {
        return this.vipNotices;
    }

    /**
     * The accessor names are singular (helpersNotice) while the field is helpersNotices. Tools
     * that derive bean properties from getter and setter names see helpersNotice, not the field
     * name.
     */
    public void setHelpersNotice(List<HelpersNotice> helpersNotice) {
        this.helpersNotices = helpersNotice;
    }
    public List<HelpersNotice> getHelpersNotice() {
        return this.helpersNotices;
    }

}
