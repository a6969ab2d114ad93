/*
 * Gson target for the registration reply: an int code, a desc text and a data object holding the
 * field list. The fragment treats code 200 as success and shows desc otherwise; a missing code
 * reads as 0.
 */
package com.jalrolix.mocha.module.umoney.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.umoney.model.FieldMapData;

import java.io.Serializable;

public class UmoneyDataResponse implements Serializable {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("data")
    @Expose
    private FieldMapData data;

    public int getCode() {
        return code;
    }

    public FieldMapData getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

}
