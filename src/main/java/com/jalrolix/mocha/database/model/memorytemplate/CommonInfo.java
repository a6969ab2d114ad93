/*
 * Holds the default font name and default text color of a page, both kept as strings from JSON.
 */
package com.jalrolix.mocha.database.model.memorytemplate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommonInfo implements Serializable {

    @SerializedName("default_font_name")
    private String defaultFontName;

    @SerializedName("default_text_color")
    private String defaultTextColor;

    public CommonInfo() {
        //NO CODE HERE
    }

    public String getDefaultTextColor() {
        return defaultTextColor;
    }

    public String getDefaultFontName() {
        return defaultFontName;
    }

    /**
     * Copies both values from the source. When the source is null, both values stay null instead
     * of throwing, which lets Page copy a page whose commonInfo is null.
     */
    public CommonInfo(CommonInfo commonInfo) {
        if (commonInfo != null) {
            this.defaultFontName = commonInfo.getDefaultFontName();
            this.defaultTextColor = commonInfo.getDefaultTextColor();
        }
    }
}
