package com.jalrolix.mocha.module.newsfeed.newsmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "error" object of a news server response; its presence marks a failed request.
 */
public class ErrorInfo implements Serializable {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
}
