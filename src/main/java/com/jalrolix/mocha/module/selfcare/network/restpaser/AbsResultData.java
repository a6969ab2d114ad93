package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The fields every self-care response carries: the error code (0 on success), the HTTP-like status
 * (401/403 when the token has expired) and the server message.
 */
public class AbsResultData implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
