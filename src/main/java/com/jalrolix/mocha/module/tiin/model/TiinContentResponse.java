/*
 * Gson wrapper for a single-article response. data holds the TiinArticle and error holds the
 * service's error flag, which reads false when the JSON omits it.
 */
package com.jalrolix.mocha.module.tiin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TiinContentResponse {
    @Expose
    @SerializedName("data")
    private TiinArticle data;
    @Expose
    @SerializedName("error")
    private boolean error;

    public TiinArticle getData() {
        return data;
    }

    public boolean isError() {
        return error;
    }

    @Override
    public String toString() {
        return "TiinContentResponse{" +
                "data=" + data +
                '}';
    }
}
