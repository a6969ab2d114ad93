/*
 * Response for a card check. It reads a "result" object holding an isUse flag plus a "mess"
 * message string.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.annotations.SerializedName;

public class RestCheckCardInfo extends AbsResultData {
    public IsUse getIsUse() {
        return isUse;
    }


    public String getMess() {
        return mess;
    }

    /**
     * Non-static inner class. isUse defaults to false when the key is missing.
     */
    public class IsUse {
        @SerializedName("isUse")
        boolean isUse;

        public boolean isUse() {
            return isUse;
        }
    }

    /**
     * Null when the response has no "result" object, so guard getIsUse() before calling isUse().
     */
    @SerializedName("result")
    IsUse isUse;

    @SerializedName("mess")
    String mess;
}
