/*
 * Wraps one list of MemberInfo entries. The list is stored and returned as given, and stays null
 * until setPayList is called.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description：订购的列表.<br/>
 */
public class PayListResult implements Serializable {

    private static final long serialVersionUID = 2458096939871632903L;
    private List<MemberInfo> payList;
    public List<MemberInfo> getPayList() {
        return payList;
    }
    public void setPayList(List<MemberInfo> payList) {
        this.payList = payList;
    }
}
