/*
 * Wraps the fieldMap list of a reply's data object as Gson reads it.
 */
package com.jalrolix.mocha.module.umoney.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FieldMapData implements Serializable{
    @SerializedName("fieldMap")
    @Expose
    private List<FieldEntry> fieldMap = null;

    /**
     * A missing or null list is replaced by an empty one on first read, so callers never receive
     * null.
     */
    public List<FieldEntry> getFieldMap() {
        if (fieldMap == null) {
            fieldMap = new ArrayList<>();
        }
        return fieldMap;
    }
}
