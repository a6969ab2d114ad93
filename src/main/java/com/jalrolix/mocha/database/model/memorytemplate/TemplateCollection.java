/*
 * Holds a list of template pages under the JSON key templateCollection plus a song; both stay null
 * when their keys are absent, since there are no setters.
 */
package com.jalrolix.mocha.database.model.memorytemplate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TemplateCollection implements Serializable {

    @SerializedName("song")
    private Song song;

    @SerializedName("templateCollection")
    private ArrayList<Page> templates;

    public TemplateCollection() {
        //NO CODE HERE
    }

    public ArrayList<Page> getTemplates() {
        return templates;
    }

    public Song getSong() {
        return song;
    }
}
