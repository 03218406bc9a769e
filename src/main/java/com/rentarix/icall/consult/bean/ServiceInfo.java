/*
 * Describes one service a doctor offers: ids, names, description, price and reference price, a
 * period code, status and timestamps. The two static helpers turn a period code such as the one in
 * longTime into display text, one as a price suffix and one as a duration phrase.
 */
package com.rentarix.icall.consult.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Description：产品信息.<br/>
 */
public class ServiceInfo implements Serializable {

    private static final long serialVersionUID = -1466683431515300699L;
    
    private String doctorId;
    
    private String doctorName;
    
    private String serviceId;
    
    private String serviceName;
    
    private String description;
    
    private float price;
    
    private float refPrice;
    
    /**
     * The static helpers below expect this to be one of the codes Y, Q, M, W or O.
     */
    private String longTime;
    
    private int status;
    
    private long createTime;
    
    private long updateTime;
    
    //Y（年） Q（季） M（月） W（周） O（次）
    //周期货币标识:Y:年，Q:季，M:月，W:周，O单次
    public static final String Y = "Y";
    
    public static final String Q = "Q";
    
    public static final String M = "M";
    
    public static final String W = "W";
    
    public static final String O = "O";
    
    /**
     * Maps a period code to a price suffix. Null or empty gives "", and "M" gives "/月". Any other
     * text, including lower-case "m", is returned unchanged, because equals is case-sensitive.
     */
    public static String getShowPrice(String longtime){
        // TextUtils.isEmpty treats null and "" alike, so a null code never reaches equals.
        if(TextUtils.isEmpty(longtime)){
            longtime = "";
        }else if (longtime.equals(Y)){
            longtime = "/年";
        }else if (longtime.equals(Q)){
            longtime = "/季";
        }else if (longtime.equals(M)){
            longtime = "/月";
        }else if (longtime.equals(W)){
            longtime = "/周";
        }else if (longtime.equals(O)){
            longtime = "/次";
        }
        return longtime;
    }
    
    /**
     * Uses the same dispatch as getShowPrice but yields a duration phrase; for example, "Q" gives
     * "一个季度". Unknown codes pass through unchanged, and null or empty gives "".
     */
    public static String getShowLongTime(String longtime){
        if(TextUtils.isEmpty(longtime)){
            longtime = "";
        }else if (longtime.equals(Y)){
            longtime = "一年";
        }else if (longtime.equals(Q)){
            longtime = "一个季度";
        }else if (longtime.equals(M)){
            longtime = "一个月";
        }else if (longtime.equals(W)){
            longtime = "一个周";
        }else if (longtime.equals(O)){
            longtime = "一次";
        }
        return longtime;
    }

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

    public float getRefPrice() {
        return refPrice;
    }

    public void setRefPrice(float refPrice) {
        this.refPrice = refPrice;
    }

    public String getLongTime() {
        return longTime;
    }

    public void setLongTime(String longTime) {
        this.longTime = longTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    
    
}
