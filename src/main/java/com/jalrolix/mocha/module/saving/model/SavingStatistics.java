package com.jalrolix.mocha.module.saving.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What the user saved over a period: the period text, the total and the part saved on SMS, calls
 * and data (formatted amounts), and the total as a number.
 */
public class SavingStatistics implements Serializable {
    @SerializedName("rangeDate")
    private String rangeDate;
    @SerializedName("totalSaving")
    private String totalSaving;
    @SerializedName("totalSavingInt")
    private long totalSavingInt;
    @SerializedName("smsOutSaving")
    private String smsOutSaving;
    @SerializedName("callOutSaving")
    private String callOutSaving;
    @SerializedName("dataSaving")
    private String dataSaving;
    private transient boolean showWithAnimation;

    public String getRangeDate() {
        return rangeDate;
    }

    public String getTotalSaving() {
        return totalSaving;
    }

    public long getTotalSavingInt() {
        return totalSavingInt;
    }

    public String getSmsOutSaving() {
        return smsOutSaving;
    }

    public String getCallOutSaving() {
        return callOutSaving;
    }

    public String getDataSaving() {
        return dataSaving;
    }

    public void setShowWithAnimation(boolean showWithAnimation) {
        this.showWithAnimation = showWithAnimation;
    }
}
