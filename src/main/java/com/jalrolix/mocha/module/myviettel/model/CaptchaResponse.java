package com.jalrolix.mocha.module.myviettel.model;

import com.google.gson.annotations.SerializedName;

/**
 * A captcha to show before an online payment: the image URL and the id sent back with the answer.
 */
public class CaptchaResponse {
    @SerializedName("sid")
    private String captchaId;
    @SerializedName("url")
    private String url;

    public String getCaptchaId() {
        return captchaId;
    }

    public String getUrl() {
        return url;
    }
}
