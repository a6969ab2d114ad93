/*
 * Holds a package list reply. "code" defaults to 0 when absent, and getData never returns null,
 * since a missing array is replaced by an empty list kept in the field.
 */
package com.jalrolix.mocha.module.selfcare.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.selfcare.model.SCPackageTelecom;

import java.io.Serializable;
import java.util.ArrayList;

public class PackageListResponse implements Serializable {
    @Expose
    @SerializedName("code")
    private int code;
    @Expose
    @SerializedName("data")
    private ArrayList<SCPackageTelecom> data;

    public int getCode() {
        return code;
    }

    public ArrayList<SCPackageTelecom> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }
}
