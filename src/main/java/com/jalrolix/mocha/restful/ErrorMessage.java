package com.jalrolix.mocha.restful;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The "error" of a music service reply. */
public class ErrorMessage implements Serializable {
    /** The session token was not accepted. */
    private static final int WRONG_TOKEN = 401;
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isWrongtoken() {
        return code == WRONG_TOKEN;
    }
}
