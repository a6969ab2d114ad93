package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A self-care package or service: its code, name, short description and icon, whether the
 * subscriber holds it and whether it can be registered from the app.
 */
public class SCPackage implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("shortDes")
    private String shortDes;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("isRegister")
    private boolean register;
    @SerializedName("isRegisterable")
    private boolean registerable;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getShortDes() {
        return shortDes;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public boolean isRegisterable() {
        return registerable;
    }
}
