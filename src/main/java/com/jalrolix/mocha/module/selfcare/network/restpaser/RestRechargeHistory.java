/*
 * Response wrapper for recharge history. The "result" array becomes a list of RechargeHistory
 * rows, one per top-up. None of the fields are annotated, so Gson reads each JSON key under the
 * field's exact Java name.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import java.util.ArrayList;

public class RestRechargeHistory extends AbsResultData {
    /**
     * Stored under the name result, which is also its JSON key, but getData and setData are its
     * only accessors.
     */
    private ArrayList<RechargeHistory> result;

    /**
     * Static nested class, so rows can be built without a RestRechargeHistory instance, either by
     * Gson or through the full constructor.
     */
    public static class RechargeHistory {
        public String getIsdn() {
            return isdn;
        }

        public String getPinNumber() {
            return pinNumber;
        }

        public String getRefillAmount() {
            return refillAmount;
        }

        public String getRefill_date() {
            return refill_date;
        }

        public String getSeriNumber() {
            return seriNumber;
        }

        public String getSubId() {
            return subId;
        }

        /**
         * total is a float, while refillAmount stays the raw string from the server. Nothing here
         * keeps the two in agreement.
         */
        public float getTotal() {
            return total;
        }

        public void setIsdn(String isdn) {
            this.isdn = isdn;
        }

        public void setPinNumber(String pinNumber) {
            this.pinNumber = pinNumber;
        }

        public void setRefillAmount(String refillAmount) {
            this.refillAmount = refillAmount;
        }

        public void setRefill_date(String refill_date) {
            this.refill_date = refill_date;
        }

        public void setSeriNumber(String seriNumber) {
            this.seriNumber = seriNumber;
        }

        public void setSubId(String subId) {
            this.subId = subId;
        }

        public void setTotal(float total) {
            this.total = total;
        }

        private String isdn;
        private String subId;
        /**
         * The underscore in refill_date is part of the JSON key Gson expects.
         */
        private String refill_date;
        private String refillAmount;
        private String seriNumber;
        private String pinNumber;

        /**
         * No-argument constructor: every string starts null and total starts at 0.
         */
        public RechargeHistory() {

        }

        /**
         * Sets all seven fields at once. The argument order differs from the order of the getters,
         * so check positions when calling it.
         */
        public RechargeHistory(String isdn, String subId, String refill_date, String refillAmount, String seriNumber, String pinNumber, float total) {
            this.isdn = isdn;
            this.subId = subId;
            this.refill_date = refill_date;
            this.refillAmount = refillAmount;
            this.seriNumber = seriNumber;
            this.pinNumber = pinNumber;
            this.total = total;
        }

        /**
         * Declared after the constructors but still a normal instance field. It defaults to 0 when
         * the JSON lacks "total".
         */
        private float total;

    }

    public ArrayList<RechargeHistory> getData() {
        return result;
    }

    public void setData(ArrayList<RechargeHistory> data) {
        this.result = data;
    }

}
