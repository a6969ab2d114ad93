package com.jalrolix.mocha.database.model.onmedia;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An official account as the OnMedia servers describe it.
 */
public class OfficalAccountOnMedia implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
