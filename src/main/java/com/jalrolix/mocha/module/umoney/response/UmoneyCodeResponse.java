/*
 * Gson target for a reply made of an int code and a data object mapped onto RequestMeta; a missing
 * code reads as 0.
 */
package com.jalrolix.mocha.module.umoney.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.umoney.model.RequestMeta;

public class UmoneyCodeResponse {

    @SerializedName("code")
    @Expose
    private int code;
    @Expose
    @SerializedName("data")
    private RequestMeta data;

    public int getCode() {
        return code;
    }

    public RequestMeta getData() {
        return data;
    }

}
