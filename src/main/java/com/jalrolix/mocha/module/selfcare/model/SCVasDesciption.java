package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A description (HTML) of a VAS package.
 */
public class SCVasDesciption implements Serializable {
    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }
}
