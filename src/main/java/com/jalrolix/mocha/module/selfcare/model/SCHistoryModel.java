/*
 * Gson model for one entry of a points history: the amount moved, when it happened, which point
 * type and product it concerns, how it was transferred and by whom, and its status. Each field
 * maps to the JSON key of the same name, with plain getters and setters and no checks or
 * conversion between them.
 */
package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SCHistoryModel implements Serializable {
    /**
     * amount is a double so fractional point amounts survive; it has no initializer and defaults
     * to 0.0.
     */
    @Expose
    @SerializedName("amount")
    private double amount;
    /**
     * createDate and pointExpireDate are raw strings; no date format is enforced here.
     */
    @Expose
    @SerializedName("createDate")
    private String createDate;
    /**
     * The explicit zeros on the id and code fields match Java's defaults and also remain when Gson
     * finds no key, since it builds the object with the no-argument constructor.
     */
    @Expose
    @SerializedName("hisId")
    private int hisId = 0;
    @Expose
    @SerializedName("pointExpireDate")
    private String pointExpireDate;
    @Expose
    @SerializedName("pointId")
    private int pointId = 0;
    @Expose
    @SerializedName("pointName")
    private String pointName;
    @Expose
    @SerializedName("productId")
    private int productId = 0;
    @Expose
    @SerializedName("productName")
    private String productName;
    @Expose
    @SerializedName("status")
    private int status = 0;
    /**
     * transferType is the numeric code and transferTypeName its text as sent; the two are not kept
     * in step by this class, so a setter changes only one.
     */
    @Expose
    @SerializedName("transferType")
    private int transferType = 0;
    @Expose
    @SerializedName("transferTypeName")
    private String transferTypeName;
    @Expose
    @SerializedName("userTransfer")
    private String userTransfer;
    /**
     * vtAccId uses the same JSON key as in SCLoyaltyInfo.
     */
    @Expose
    @SerializedName("vtAccId")
    private int vtAccId = 0;

    public double getAmount() {
        return amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getHisId() {
        return hisId;
    }

    public String getPointExpireDate() {
        return pointExpireDate;
    }

    public int getPointId() {
        return pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getStatus() {
        return status;
    }

    public int getTransferType() {
        return transferType;
    }

    public String getTransferTypeName() {
        return transferTypeName;
    }

    public String getUserTransfer() {
        return userTransfer;
    }

    public int getVtAccId() {
        return vtAccId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setHisId(int hisId) {
        this.hisId = hisId;
    }

    public void setPointExpireDate(String pointExpireDate) {
        this.pointExpireDate = pointExpireDate;
    }

    public void setPointId(int pointId) {
        this.pointId = pointId;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public void setTransferTypeName(String transferTypeName) {
        this.transferTypeName = transferTypeName;
    }

    public void setUserTransfer(String userTransfer) {
        this.userTransfer = userTransfer;
    }

    public void setVtAccId(int vtAccId) {
        this.vtAccId = vtAccId;
    }
}
