/*
 * Describes a doctor with VIP pricing: public display fields, a list of VipPrice tiers, and
 * private order fields such as the pre-handled order id, the bought level, the total cost and the
 * month. getVipPrice looks up one tier in priceList by its numeric level.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class VipDoctor implements Serializable {
    public String name;
    public String duty;
    public String depart;
    public String photo;
    /**
     * This field is public and also has a getter and setter, so both routes read and write the
     * same list.
     */
    public ArrayList<VipPrice> priceList;
    public String speciality;
    public String isvip;

    private String preHandleOrderId;
    private String buyLevel;
    private String costTotalMoney;

    private String month;

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public String processStatus;

    public ArrayList<VipPrice> getPriceList() {
        return priceList;
    }

    public void setPriceList(ArrayList<VipPrice> priceList) {
        this.priceList = priceList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public String getPreHandleOrderId() {
        return preHandleOrderId;
    }

    public void setPreHandleOrderId(String preHandleOrderId) {
        this.preHandleOrderId = preHandleOrderId;
    }

    public String getBuyLevel() {
        return buyLevel;
    }

    public void setBuyLevel(String buyLevel) {
        this.buyLevel = buyLevel;
    }

    public String getCostTotalMoney() {
        return costTotalMoney;
    }

    public void setCostTotalMoney(String costTotalMoney) {
        this.costTotalMoney = costTotalMoney;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
    
    /** 根据level获取当前层VipPrice,如果不存在,返回null **/
    public VipPrice getVipPrice(int level){
        VipPrice p = null;
        for(Iterator<VipPrice> i=priceList.iterator();i.hasNext();){
            p = i.next();
            if(level==Integer.parseInt(p.getLevel())){
                return p;
            }
        }
        // An empty priceList also ends here.
        p = null;
        return p;
    }
}
