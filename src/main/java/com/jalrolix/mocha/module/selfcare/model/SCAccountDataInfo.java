package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group of the account's balances ("ACCOUNTS", data, ...) and its entries.
 */
public class SCAccountDataInfo implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("values")
    private ArrayList<SCValue> values = new ArrayList<>();

    public String getTitle() {
        return title == null ? "" : title;
    }

    public ArrayList<SCValue> getValues() {
        return values == null ? new ArrayList<>() : values;
    }

    /**
     * One balance: its name, the amount as text and the expiry text (may be empty).
     */
    public static class SCValue implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("value")
        private String value;
        @SerializedName("exp")
        private String exp;

        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getValue() {
            return value;
        }

        public String getExp() {
            return exp;
        }
    }
}
