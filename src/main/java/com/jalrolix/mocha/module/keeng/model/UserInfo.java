package com.jalrolix.mocha.module.keeng.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.app.ApplicationController;

import java.io.Serializable;

/**
 * The Keeng user who owns a playlist.
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    private String name;
    @SerializedName("msisdn")
    private String msisdn;

    public UserInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * True when the owner is the account signed in on this device.
     */
    public boolean isMyUser(Context context) {
        if (context == null || TextUtils.isEmpty(msisdn)) return false;
        ApplicationController app = (ApplicationController) context.getApplicationContext();
        return msisdn.equals(app.getAccountBusinessSafe().getMsisdn());
    }
}
