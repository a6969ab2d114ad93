/*
 * Describes one subscriber entry from a JSON list: ids, the phone number, the subscriber type, a
 * verify flag, timestamps and a nested OcsAccount with balance and usage amounts. Gson fills the
 * annotated fields. The loyalty model is attached later through its setter and is never read from
 * JSON. OcsAccount is an inner class, so each account object is tied to the SCSubListModel that
 * holds it.
 */
package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SCSubListModel implements Serializable {
    @SerializedName("createdDateTime")
    @Expose
    private String createdDateTime;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("individualId")
    @Expose
    private String individualId;

    @SerializedName("isdn")
    @Expose
    private String isdn;

    /**
     * Nested object under the "ocsAccount" key. It stays null when the key is absent.
     */
    @SerializedName("ocsAccount")
    @Expose
    private OcsAccount ocsAccount;

    @SerializedName("subType")
    @Expose
    private String subType;

    @SerializedName("updatedDateTime")
    @Expose
    private String updatedDateTime;

    /**
     * Boxed Boolean, so it stays null when the key is missing or null. This lets a missing value
     * be told apart from false.
     */
    @SerializedName("verify")
    @Expose
    private Boolean verify;

    /**
     * Has no Gson annotations and is filled only through setLoyaltyModel, so it is null until some
     * caller sets it.
     */
    private SCLoyaltyModel loyaltyModel;

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getId() {
        return id;
    }

    public String getIndividualId() {
        return individualId;
    }

    public String getIsdn() {
        return isdn;
    }

    public SCLoyaltyModel getLoyaltyModel() {
        return loyaltyModel;
    }

    public OcsAccount getOcsAccount() {
        return ocsAccount;
    }

    public String getSubType() {
        return subType;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    /**
     * Returns the boxed value. Unboxing it into a boolean throws NullPointerException when the
     * server sent no "verify".
     */
    public Boolean getVerify() {
        return verify;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndividualId(String individualId) {
        this.individualId = individualId;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public void setLoyaltyModel(SCLoyaltyModel loyaltyModel) {
        this.loyaltyModel = loyaltyModel;
    }

    public void setOcsAccount(OcsAccount ocsAccount) {
        this.ocsAccount = ocsAccount;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }

    public void setVerify(Boolean verify) {
        this.verify = verify;
    }

    /**
     * The output leaves out loyaltyModel. OcsAccount has no toString of its own, so it prints as
     * Object's default class-name-and-hash form.
     */
    @Override
    public String toString() {
        return "SCSubListModel{" +
                "id='" + id + '\'' +
                ", individualId='" + individualId + '\'' +
                ", subType='" + subType + '\'' +
                ", isdn='" + isdn + '\'' +
                ", verify=" + verify +
                ", createdDateTime='" + createdDateTime + '\'' +
                ", updatedDateTime='" + updatedDateTime + '\'' +
                ", ocsAccount=" + ocsAccount +
                '}';
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing SCSubListModel.
     * Serializing an account also writes that outer object, which is Serializable too.
     */
    public class OcsAccount implements Serializable {
        /**
         * The amounts are doubles and default to 0.0 when their key is absent. Zero from the
         * server and a missing key therefore read the same.
         */
        @SerializedName("balance")
        @Expose
        private double balance;

        @SerializedName("data")
        @Expose
        private double data;

        @SerializedName("productCode")
        @Expose
        private String productCode;

        @SerializedName("promotion")
        @Expose
        private double promotion;

        @SerializedName("voice")
        @Expose
        private double voice;


        public double getBalance() {
            return balance;
        }

        public double getData() {
            return data;
        }

        public String getProductCode() {
            return productCode;
        }

        public double getPromotion() {
            return promotion;
        }

        public double getVoice() {
            return voice;
        }

        /**
         * The cast truncates toward zero, so 12.9 gives 12 and -1.5 gives -1. Values beyond the
         * int range clamp to Integer.MAX_VALUE or MIN_VALUE.
         */
        public int getVoiceInt() {
            return (int) voice;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public void setData(double data) {
            this.data = data;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public void setPromotion(double promotion) {
            this.promotion = promotion;
        }

        public void setVoice(double voice) {
            this.voice = voice;
        }
    }
}
