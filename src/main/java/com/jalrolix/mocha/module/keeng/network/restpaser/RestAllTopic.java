/*
 * Gson target for a reply whose "data" key is a list of topics. It returns null when the key is
 * absent.
 */
package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.keeng.model.Topic;

import java.util.ArrayList;

public class RestAllTopic extends AbsResultData {
    @SerializedName("data")
    private ArrayList<Topic> data;

    public ArrayList<Topic> getData() {
        return data;
    }
}
