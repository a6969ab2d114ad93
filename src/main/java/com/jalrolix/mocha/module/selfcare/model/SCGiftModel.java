/*
 * Gson model for one redeemable gift as the server describes it: naming and banner text, cost,
 * unit, expiry, points and status codes. Every field maps to a JSON key of the same name and has a
 * plain getter and setter, so the object is filled by deserialization or by hand and read back
 * unchanged. No field is checked or converted; a missing string key leaves null and a missing
 * number leaves zero.
 */
package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SCGiftModel implements Serializable {

    @Expose
    @SerializedName("banner")
    private String banner;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * Expiry is kept as two unparsed strings, one for date and one for time.
     */
    @Expose
    @SerializedName("expiredDate")
    private String expiredDate;
    @Expose
    @SerializedName("expiredTime")
    private String expiredTime;
    /**
     * giftCode is a string, so codes keep any leading zeros or letters.
     */
    @Expose
    @SerializedName("giftCode")
    private String giftCode;
    /**
     * giftCost pairs with giftUnit, and giftCostBase with giftUnitBase; the base pair is a second
     * cost figure sent alongside, both whole numbers.
     */
    @Expose
    @SerializedName("giftCost")
    private int giftCost;
    @Expose
    @SerializedName("giftCostBase")
    private int giftCostBase;
    /**
     * giftId is the only numeric identifier and stays 0 when the key is absent.
     */
    @Expose
    @SerializedName("giftId")
    private int giftId;
    @Expose
    @SerializedName("giftName")
    private String giftName;
    /**
     * giftType, status and tenant are bare numeric codes; no constant in this class gives them
     * meaning.
     */
    @Expose
    @SerializedName("giftType")
    private int giftType;
    @Expose
    @SerializedName("giftUnit")
    private String giftUnit;
    @Expose
    @SerializedName("giftUnitBase")
    private String giftUnitBase;
    /**
     * name is a separate key from giftName; both are kept as sent.
     */
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * point is a whole number, while pointValue at the next field is a double and may hold a
     * fraction.
     */
    @Expose
    @SerializedName("point")
    private int point;
    @Expose
    @SerializedName("pointValue")
    private double pointValue;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("tenant")
    private int tenant;

    public String getBanner() {
        return banner;
    }

    public String getDescription() {
        return description;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public int getGiftCost() {
        return giftCost;
    }

    public int getGiftCostBase() {
        return giftCostBase;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getGiftUnit() {
        return giftUnit;
    }

    public String getGiftUnitBase() {
        return giftUnitBase;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public double getPointValue() {
        return pointValue;
    }

    public int getStatus() {
        return status;
    }

    public int getTenant() {
        return tenant;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public void setGiftCost(int giftCost) {
        this.giftCost = giftCost;
    }

    public void setGiftCostBase(int giftCostBase) {
        this.giftCostBase = giftCostBase;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setGiftUnit(String giftUnit) {
        this.giftUnit = giftUnit;
    }

    public void setGiftUnitBase(String giftUnitBase) {
        this.giftUnitBase = giftUnitBase;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setPointValue(double pointValue) {
        this.pointValue = pointValue;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTenant(int tenant) {
        this.tenant = tenant;
    }

    /**
     * Prints the cost, unit, code, id, giftName, type, point, tenant and status fields; banner,
     * description, both expiry fields, name and pointValue are left out, so gifts differing only
     * in those print alike.
     */
    @Override
    public String toString() {
        return "SCLumitelPromotion{" +
                "giftCostBase=" + giftCostBase +
                ", giftId=" + giftId +
                ", giftUnit='" + giftUnit + '\'' +
                ", giftCode='" + giftCode + '\'' +
                ", giftCost=" + giftCost +
                ", giftName='" + giftName + '\'' +
                ", giftUnitBase='" + giftUnitBase + '\'' +
                ", giftType=" + giftType +
                ", point=" + point +
                ", tenant=" + tenant +
                ", status=" + status +
                '}';
    }
}
