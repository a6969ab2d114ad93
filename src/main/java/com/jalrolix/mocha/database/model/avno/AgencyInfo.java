/*
 * Plain holder filled field by field through setters. Several getters read a field under another
 * name: getNumber returns msisdn, getCurrency returns unit and getTime returns createdDate.
 */
package com.jalrolix.mocha.database.model.avno;

/**
 * One entry of the agency transfer history.
 */
public class AgencyInfo {
    /**
     * No constructor takes values, so every field is null until its setter runs.
     */
    private String id;
    private String name;
    private String msisdn;
    /**
     * Amount and date stay the strings the caller set; nothing here parses or formats them.
     */
    private String amount;
    private String unit;
    private String lastAvatar;
    private String createdDate;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getNumber() {
        return msisdn;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCurrency() {
        return unit;
    }

    public void setLastAvatar(String lastAvatar) {
        this.lastAvatar = lastAvatar;
    }

    public String getLastAvatar() {
        return lastAvatar;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getTime() {
        return createdDate;
    }
}
