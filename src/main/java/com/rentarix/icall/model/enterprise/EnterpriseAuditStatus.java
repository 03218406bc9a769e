/*
 * Plain data holder for an enterprise audit status: an invite type, a company id and name, an
 * account sid and an app id, each kept as a String. It extends Document and has only getter/setter
 * pairs, so values are stored exactly as set, nulls included, with no checks or conversions.
 */
package com.rentarix.icall.model.enterprise;

import com.rentarix.icall.model.Document;

public class EnterpriseAuditStatus extends Document {

    /**
     * Fixed so that serialized instances written earlier still deserialize after the class
     * changes.
     */
    private static final long serialVersionUID = -2862960935823236342L;
    private String invitetype;
    private String companyid;
    private String companyname;
    private String accountsid;
    private String appid;
    
    public String getInvitetype() {
        return invitetype;
    }
    public void setInvitetype(String invitetype) {
        this.invitetype = invitetype;
    }
    public String getCompanyid() {
        return companyid;
    }
    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }
    public String getCompanyname() {
        return companyname;
    }
    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }
    public String getAccountsid() {
        return accountsid;
    }
    public void setAccountsid(String accountsid) {
        this.accountsid = accountsid;
    }
    public String getAppid() {
        return appid;
    }
    public void setAppid(String appid) {
        this.appid = appid;
    }
}
