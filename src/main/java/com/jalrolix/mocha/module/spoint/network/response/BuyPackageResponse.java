package com.jalrolix.mocha.module.spoint.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a data package purchase: 200 done, 201 finish by sending the SMS in list, else an
 * error described by desc.
 */
public class BuyPackageResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("desc")
    private String desc;
    @SerializedName("list")
    private SmsInfo list;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public SmsInfo getList() {
        return list;
    }

    /**
     * The number (smsCodes) and the text (smsCommand) of the SMS to send.
     */
    public static class SmsInfo {
        @SerializedName("smsCodes")
        private String smsCodes;
        @SerializedName("smsCommand")
        private String smsCommand;

        public String getSmsCodes() {
            return smsCodes;
        }

        public String getSmsCommand() {
            return smsCommand;
        }
    }
}
