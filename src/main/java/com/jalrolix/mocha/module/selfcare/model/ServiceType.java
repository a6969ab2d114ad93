/*
 * Maps the numeric string codes used in JSON and requests to service kinds: call, SMS, data and
 * recharge.
 */
package com.jalrolix.mocha.module.selfcare.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public enum ServiceType {
    @SerializedName("0") CALL("0"),
    @SerializedName("3") DATA("3"),
    @SerializedName("1") SMS("1"),
    @SerializedName("5") RECHARGE("5");
    private String text;

    ServiceType(String text) {
        this.text = text;
    }

    /**
     * Scans the constants in declaration order and compares codes ignoring case. "1" returns SMS.
     * An unknown code or null input matches nothing and returns null.
     */
    public static ServiceType fromString(String text) {
        for (ServiceType b : ServiceType.values()) {
            if (b.text.equalsIgnoreCase(text)) {
                return b;
            }
        }
        return null;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the code, not the constant name, so string concatenation with DATA gives "3".
     */
    @NonNull
    @Override
    public String toString() {
        return this.text;
    }

}
