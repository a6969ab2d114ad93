/*
 * Gson target for a reply whose "data" key is a plain string. It is null when absent.
 */
package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.google.gson.annotations.SerializedName;

public class RestString extends AbsResultData {
    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
