/*
 * Holds an online-consultation account's id, balance, accumulated amount, bank name and card
 * number as a serializable bean, with both amounts kept as float.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * Description：在线问诊个人账户信息.<br/>
 */
public class PersonAccount implements Serializable{

    private static final long serialVersionUID = -1029397235516604820L;
    
    private String accountId;
    
    //账户余额
    private float accountAmt;
    
    //收入累计
    private float consumeAmt;
    
    private String bankName;
    
    private String bankCard;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public float getAccountAmt() {
        return accountAmt;
    }

    /**
     * Takes an int that is widened to float on assignment. For example, 12 is stored as 12.0f, and
     * a fractional amount cannot be passed through this setter.
     */
    public void setAccountAmt(int accountAmt) {
        this.accountAmt = accountAmt;
    }

    public float getConsumeAmt() {
        return consumeAmt;
    }

    /**
     * Uses the same int-to-float widening as setAccountAmt.
     */
    public void setConsumeAmt(int consumeAmt) {
        this.consumeAmt = consumeAmt;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }
    
    
}
