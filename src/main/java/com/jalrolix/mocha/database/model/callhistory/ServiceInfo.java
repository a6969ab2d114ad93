/*
 * Holds subscription details that Gson reads from JSON: a change confirmation text, a price text,
 * a nested FakeMo offer, a list of free phone numbers and the remaining time as text. There are
 * only getters, so each field stays null when its key is missing.
 */
package com.jalrolix.mocha.database.model.callhistory;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceInfo implements Serializable {

    @SerializedName("change_sub_confirm")
    private String changeSubConfirm;

    @SerializedName("change_sub_price")
    private String changeSubPrice;

    @SerializedName("fake_mo")
    private FakeMo fakeMo;

    @SerializedName("free_phone_number")
    private ArrayList<String> freePhoneNumbers;

    @SerializedName("remain_time")
    private String remainTime;

    public ServiceInfo() {
        //NO CODE HERE
    }

    public String getChangeSubConfirm() {
        return changeSubConfirm;
    }

    public String getChangeSubPrice() {
        return changeSubPrice;
    }

    public FakeMo getFakeMo() {
        return fakeMo;
    }

    /**
     * Returns the list held by this object itself, so changes a caller makes to it show up here
     * too.
     */
    public ArrayList<String> getFreePhoneNumbers() {
        return freePhoneNumbers;
    }

    public String getRemainTime() {
        return remainTime;
    }
}
