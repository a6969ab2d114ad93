package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.keeng.model.Topic;

import java.util.List;

public class RestAllTopic extends AbsResultData {
    @SerializedName("data")
    private List<Topic> data;

    public List<Topic> getData() {
        return data;
    }
}
