/*
 * Pairs a numeric template id with its preview string, both read from JSON.
 */
package com.jalrolix.mocha.database.model.memorytemplate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TemplatePreview implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("preview")
    private String preview;

    public TemplatePreview() {
        //NO CODE HERE
    }

    public int getId() {
        return id;
    }

    public String getPreview() {
        return preview;
    }
}
