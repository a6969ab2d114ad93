/*
 * One name and value pair that Gson fills from the fieldName and value keys; it has no setters, so
 * only deserialization gives it values.
 */
package com.jalrolix.mocha.module.umoney.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FieldEntry implements Serializable {
    @SerializedName("fieldName")
    @Expose
    private String fieldName;
    @SerializedName("value")
    @Expose
    private String value;

    public String getFieldName() {
        return fieldName;
    }

    public String getValue() {
        return value;
    }
}
