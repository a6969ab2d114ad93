/*
 * Gson model of a loyalty member's profile: identity and contact data, address codes, rank,
 * membership dates, point balances and subscribed packages. Every field maps to the JSON key of
 * the same name; getters return fields as stored except gender and subcribePackage, which replace
 * a null with an empty value on first read and keep it. Numeric fields start at zero through their
 * initialisers, and Gson keeps those zeros for missing keys because it builds the object with the
 * no-argument constructor. toString prints most fields but reads gender directly, so its output
 * depends on whether getGender has already run.
 */
package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SCLoyaltyInfo implements Serializable {
    /**
     * accountRankId and rankId are separate keys with separate setters; this class does not tie
     * either to rankName.
     */
    @Expose
    @SerializedName("accountRankId")
    private int accountRankId=0;
    /**
     * addressCode, districtCode, provinceCode and precinctCode are strings, so any leading zeros
     * in the codes survive; address is kept beside them as its own string.
     */
    @Expose
    @SerializedName("addressCode")
    private String addressCode;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("districtCode")
    private String districtCode;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("accountName")
    private String accountName;
    /**
     * endDate, startDate, createDate, birthDate and issueDate are unparsed strings; no format is
     * checked here.
     */
    @Expose
    @SerializedName("endDate")
    private String endDate;
    @Expose
    @SerializedName("provinceCode")
    private String provinceCode;
    @Expose
    @SerializedName("accountType")
    private String accountType;
    /**
     * vtAccId uses the same JSON key as SCHistoryModel.
     */
    @Expose
    @SerializedName("vtAccId")
    private int vtAccId=0;
    @Expose
    @SerializedName("birthDate")
    private String birthDate;
    /**
     * idNo pairs with issueDate and issuePlace as three independent strings.
     */
    @Expose
    @SerializedName("idNo")
    private String idNo;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName("rankId")
    private int rankId=0;
    /**
     * countryCode is held as an int, so it has no leading zeros or plus sign, and a missing key
     * reads as 0.
     */
    @Expose
    @SerializedName("countryCode")
    private int countryCode=0;
    @Expose
    @SerializedName("rankName")
    private String rankName;
    @Expose
    @SerializedName("precinctCode")
    private String precinctCode;
    @Expose
    @SerializedName("issueDate")
    private String issueDate;
    @Expose
    @SerializedName("issuePlace")
    private String issuePlace;
    @Expose
    @SerializedName("email")
    private String email;
    /**
     * tenant and status are bare numeric codes with no meanings defined in this class; both read 0
     * when absent.
     */
    @Expose
    @SerializedName("tenant")
    private int tenant=0;
    @Expose
    @SerializedName("startDate")
    private String startDate;
    @Expose
    @SerializedName("createDate")
    private String createDate;
    @Expose
    @SerializedName("status")
    private int status=0;
    /**
     * avatar is a string reference only; nothing here loads it.
     */
    @Expose
    @SerializedName("avatar")
    private String avatar;
    /**
     * expiredTime is the only time held as a number, a long; its unit is not fixed in this class.
     */
    @Expose
    @SerializedName("expiredTime")
    private long expiredTime=0;
    /**
     * pointExpiredValue is a double while pointValue is an int, so only the expiring amount can be
     * fractional.
     */
    @Expose
    @SerializedName("pointExpiredValue")
    private double pointExpiredValue=0;
    @Expose
    @SerializedName("pointValue")
    private int pointValue=0;
    /**
     * Starts null and stays null if the payload has no subcribePackage key, until the getter
     * replaces it.
     */
    @Expose
    @SerializedName("subcribePackage")
    private ArrayList<String> subcribePackage = null;

    public String getAccountName() {
        return accountName;
    }

    public int getAccountRankId() {
        return accountRankId;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public String getEmail() {
        return email;
    }

    public String getEndDate() {
        return endDate;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * Stores an empty string on a null gender and returns it, so callers can compare without a
     * null check; after this, toString prints gender='' instead of gender='null'.
     */
    public String getGender() {
        if (gender==null) gender="";
        return gender;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getIssuePlace() {
        return issuePlace;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public double getPointExpiredValue() {
        return pointExpiredValue;
    }

    public int getPointValue() {
        return pointValue;
    }

    public String getPrecinctCode() {
        return precinctCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public int getRankId() {
        return rankId;
    }

    public String getRankName() {
        return rankName;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Creates and stores an empty list when none is set; the returned list is the stored one, so
     * adding to it changes this object.
     */
    public ArrayList<String> getSubcribePackage() {
        if(subcribePackage==null) subcribePackage = new ArrayList<>();
        return subcribePackage;
    }

    public int getTenant() {
        return tenant;
    }

    public int getVtAccId() {
        return vtAccId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountRankId(int accountRankId) {
        this.accountRankId = accountRankId;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * A null passed here is turned into an empty string again on the next getGender call.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setIssuePlace(String issuePlace) {
        this.issuePlace = issuePlace;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPointExpiredValue(double pointExpiredValue) {
        this.pointExpiredValue = pointExpiredValue;
    }

    public void setPointValue(int pointValue) {
        this.pointValue = pointValue;
    }

    public void setPrecinctCode(String precinctCode) {
        this.precinctCode = precinctCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setRankId(int rankId) {
        this.rankId = rankId;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here; null resets the
     * field and the getter recreates an empty list.
     */
    public void setSubcribePackage(ArrayList<String> subcribePackage) {
        this.subcribePackage = subcribePackage;
    }

    public void setTenant(int tenant) {
        this.tenant = tenant;
    }

    public void setVtAccId(int vtAccId) {
        this.vtAccId = vtAccId;
    }

    /**
     * Avatar, expiredTime, pointExpiredValue, pointValue and subcribePackage are left out, so two
     * objects differing only in points or packages print alike.
     */
    @Override
    public String toString() {
        return "SCLoyaltyInfo{" +
                "accountRankId=" + accountRankId +
                ", addressCode='" + addressCode + '\'' +
                ", address='" + address + '\'' +
                ", districtCode='" + districtCode + '\'' +
                ", gender='" + gender + '\'' +
                ", accountName='" + accountName + '\'' +
                ", endDate='" + endDate + '\'' +
                ", provinceCode='" + provinceCode + '\'' +
                ", accountType='" + accountType + '\'' +
                ", vtAccId=" + vtAccId +
                ", birthDate='" + birthDate + '\'' +
                ", idNo='" + idNo + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", rankId=" + rankId +
                ", countryCode=" + countryCode +
                ", rankName='" + rankName + '\'' +
                ", precinctCode='" + precinctCode + '\'' +
                ", issueDate='" + issueDate + '\'' +
                ", issuePlace='" + issuePlace + '\'' +
                ", email='" + email + '\'' +
                ", tenant=" + tenant +
                ", startDate='" + startDate + '\'' +
                ", createDate='" + createDate + '\'' +
                ", status=" + status +
                '}';
    }
}
