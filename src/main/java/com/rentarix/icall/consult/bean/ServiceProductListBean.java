/*
 * Wraps the ServiceProduct entries of a membership service list. serialVersionUID 1L fixes the
 * serialized form's version, and the list stays null until it is set.
 */
package com.rentarix.icall.consult.bean;

import com.rentarix.icall.sickcase.model.ServiceProduct;

import java.io.Serializable;
import java.util.List;

/**
 * Description：会员服务列表项.<br/>
 */
public class ServiceProductListBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<ServiceProduct> serviceList;

    public List<ServiceProduct> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<ServiceProduct> serviceList) {
        this.serviceList = serviceList;
    }

}
