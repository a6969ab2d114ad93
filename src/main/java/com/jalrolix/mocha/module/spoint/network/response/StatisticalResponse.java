/*
 * The S-point history reply; getCode never returns null, while getData can.
 */
package com.jalrolix.mocha.module.spoint.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.spoint.network.model.StatisticalModel;

/**
 * The S-point history reply; code "200" on success.
 */
public class StatisticalResponse {
    @SerializedName("code")
    private String code;
    @SerializedName("data")
    private StatisticalModel data;

    /**
     * A missing code becomes "", so callers can compare it with "200" without a null check.
     */
    public String getCode() {
        return code == null ? "" : code;
    }

    public StatisticalModel getData() {
        return data;
    }
}
