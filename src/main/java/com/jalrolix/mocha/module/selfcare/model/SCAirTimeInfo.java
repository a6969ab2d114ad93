package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An air-time offer (credit or data advance): its name, description and the action type sent to
 * take it.
 */
public class SCAirTimeInfo implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("actionType")
    private int actionType;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return name;
    }
}
