package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A package that can be registered from the My Viettel page: its code and the register command
 * sent for it, the description shown before registering and the register button's label.
 */
public class ServicePackage implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("command")
    private String command;
    @SerializedName("desc")
    private String description;
    @SerializedName("buttonText")
    private String actionLabel;

    public String getCode() {
        return code;
    }

    public String getCommand() {
        return command;
    }

    public String getDescription() {
        return description;
    }

    public String getActionLabel() {
        return actionLabel;
    }
}
