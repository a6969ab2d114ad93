/*
 * Base for server responses read by Gson: it holds the error object from the JSON key error, which
 * stays null when that key is absent.
 */
package com.jalrolix.mocha.module.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.newsfeed.newsmodel.ErrorInfo;

public class BaseResponse {
    @Expose
    @SerializedName("error")
    private ErrorInfo error;

    public BaseResponse() {
    }

    public ErrorInfo getError() {
        return error;
    }
}
