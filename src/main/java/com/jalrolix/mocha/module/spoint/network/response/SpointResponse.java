package com.jalrolix.mocha.module.spoint.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.spoint.network.model.SpointModel;

/**
 * The S-point list reply (balance, tasks and gifts); code "200" on success.
 */
public class SpointResponse {
    @SerializedName("code")
    private String code;
    @SerializedName("data")
    private SpointModel data;

    public String getCode() {
        return code == null ? "" : code;
    }

    public SpointModel getData() {
        return data;
    }
}
