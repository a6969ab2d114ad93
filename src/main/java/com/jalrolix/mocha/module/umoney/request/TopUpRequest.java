/*
 * Plain holder of the text values that UmoneyApi.topUp sends as form parameters; every field is a
 * String, including amount, so any number formatting is the caller's job. Seven of the fields also
 * enter the security message in a fixed order, where a null appears as the text null. Nothing here
 * checks, trims or converts the values.
 */
package com.jalrolix.mocha.module.umoney.request;

public class TopUpRequest {
    private String accountId;
    private String actionNote;
    /**
     * Kept as text; the exact string, for example 10000 rather than 10000.0, is what gets signed
     * and sent.
     */
    private String amount;
    private String msisdnReceiv;
    private String pancode;
    private String pincode;
    private String roleId;
    private String serviceType;
    private String subType;

    public String getAccountId() {
        return accountId;
    }

    public String getActionNote() {
        return actionNote;
    }

    public String getAmount() {
        return amount;
    }

    public String getMsisdnReceiv() {
        return msisdnReceiv;
    }

    public String getPancode() {
        return pancode;
    }

    public String getPincode() {
        return pincode;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSubType() {
        return subType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setActionNote(String actionNote) {
        this.actionNote = actionNote;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMsisdnReceiv(String msisdnReceiv) {
        this.msisdnReceiv = msisdnReceiv;
    }

    public void setPancode(String pancode) {
        this.pancode = pancode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
