/*
 * Holds the strings of a form-entry record (names, ids, phone numbers, area and similar) and
 * decides whether it is complete enough to enable an action or to submit. isCanEnableRight and
 * isCanSubmit test the same four ids: city, hosId, departid and dutyid. isCanSubmit also shows a
 * toast naming the first one that is missing. equals compares seven of the fields with a
 * null-tolerant string helper, and clone returns a field-by-field copy made by Object.clone.
 */
package com.rentarix.icall.consult.bean;

import android.text.TextUtils;

import com.rentarix.icall.utils.ToastUtil;

import java.io.Serializable;

public class FillInfo implements Serializable,Cloneable {
    /**
     * The first twelve fields start as empty strings, so their getters return "" until a setter
     * stores something else. The fields from sex on start as null.
     */
    private String name = "";
    private String area = "";
    private String hospital = "";
    private String phone = "";
    private String depart = "";
    private String duty = "";
    private String beGoodAt = "";
    private String city = "";
    private String hosId = "";
    private String departid = "";
    private String dutyid = "";
    private String weiId = "";
    
    private String sex;
    private String age;
    private String idCard;
    private String photo;
    
    private String proId;
    private String introducerPhone;
    
    public String getIntroducerPhone() {
        return introducerPhone;
    }

    public void setIntroducerPhone(String introducerPhone) {
        this.introducerPhone = introducerPhone;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    
    

    public String getDepartid() {
        return departid;
    }

    public void setDepartid(String departid) {
        this.departid = departid;
    }

    public String getDutyid() {
        return dutyid;
    }

    public void setDutyid(String dutyid) {
        this.dutyid = dutyid;
    }

    /**
     * Returns "" in place of null. The field starts empty, but setWeiId accepts null.
     */
    public String getWeiId() {
        return weiId==null?"":weiId;
    }

    public void setWeiId(String weiId) {
        this.weiId = weiId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    /**
     * The city id is kept in the field named city, which is the one isCanEnableRight, isCanSubmit
     * and equals read. No other field holds the city.
     */
    public String getCityId() {
        return city;
    }

    public void setCityId(String cityId) {
        this.city = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getBeGoodAt() {
        return beGoodAt;
    }

    public void setBeGoodAt(String beGoodAt) {
        this.beGoodAt = beGoodAt;
    }
    /**
     * True only when all four ids are non-null and non-empty. TextUtils.isEmpty treats null and ""
     * alike, so an id set to null fails the same way as one never set. No message is shown.
     */
    public boolean isCanEnableRight(){
        String[] strs={ city, hosId, departid, dutyid};
        for(String str:strs){
            if(TextUtils.isEmpty(str)){
                return false;
            }
        }
        return true;
    }
    /**
     * Runs the same test as isCanEnableRight, but on failure it shows exactly one toast before
     * returning false. The toast is chosen by rechecking the ids in the fixed order city, hosId,
     * departid, dutyid. Example: with city set and both hosId and dutyid empty, the hospital
     * message is shown, not the title one.
     */
    public boolean isCanSubmit(){
        String[] strs={ city, hosId, departid, dutyid};
        for(String str:strs){
            if(TextUtils.isEmpty(str)){
                // In order, the messages ask for province/city, hospital, department and
                // professional title information. Only the first empty id in that order is
                // reported.
                if(TextUtils.isEmpty(city)){
                    ToastUtil.showMessage("需要  省市  信息。");
                }else if(TextUtils.isEmpty(hosId)){
                    ToastUtil.showMessage("需要  医院  信息。");
                }else if(TextUtils.isEmpty(departid)){
                    ToastUtil.showMessage("需要  科室  信息。");
                }else if(TextUtils.isEmpty(dutyid)){
                    ToastUtil.showMessage("需要  职称  信息。");
                }
                return false;
            }
        }
        return true;
    }
    
    /**
     * Object.clone copies each field reference into the new instance. Because every field is an
     * immutable String, setters on the copy leave the original unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Two instances are equal when name, city, hosId, departid, dutyid, beGoodAt and
     * introducerPhone all match. phone, area, hospital, depart, duty, weiId and the fields from
     * sex to proId are ignored. The argument must be a FillInfo, because it is cast directly.
     */
    @Override
    public boolean equals(Object o) {
        FillInfo tmpFillInfo=(FillInfo) o;
        String[] tmp={ tmpFillInfo.getName(), 
                tmpFillInfo.getCityId(), 
                tmpFillInfo.getHosId(), 
                tmpFillInfo.getDepartid(), 
                tmpFillInfo.getDutyid(), 
                tmpFillInfo.getBeGoodAt(),
                tmpFillInfo.getIntroducerPhone()
                };
        String[] tmp1={ name, 
                city, 
                hosId, 
                departid, 
                dutyid, 
                beGoodAt,
                introducerPhone
                };
        boolean same=true;
        // The condition stops the loop at the first mismatch, so same stays false from then on.
        for(int i=0;i<tmp.length && same;i++){
             same=equals(tmp[i], tmp1[i]);
        }
        return same;
        
    }
    
    /**
     * If o1 is null, o1.equals throws, and the catch returns true only when o2 is also null.
     * Otherwise it retries as o2.equals(null), which yields false. Example: (null, "a") gives
     * false; (null, null) gives true.
     */
    private boolean equals(String o1,String o2){
        boolean result = false;
        try {
            result=o1.equals(o2);
        } catch (NullPointerException npe) {
            result = o2 == null ? true : equals(o2, o1);
        }
        return result;
    }
}
