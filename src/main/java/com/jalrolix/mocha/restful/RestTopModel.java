/*
 * Gson model of the top songs reply: the data array is read as MediaModel items, beside the fields
 * AbsResultData parses.
 */
package com.jalrolix.mocha.restful;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.module.keeng.network.restpaser.AbsResultData;

import java.util.ArrayList;

/** The top songs reply. */
public class RestTopModel extends AbsResultData {
    @SerializedName("data")
    private ArrayList<MediaModel> data;

    public ArrayList<MediaModel> getData() {
        return data;
    }
}
