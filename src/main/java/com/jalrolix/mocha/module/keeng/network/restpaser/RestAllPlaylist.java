package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;

import java.util.List;

public class RestAllPlaylist extends AbsResultData {
    @SerializedName("data")
    private List<PlayListModel> data;

    public List<PlayListModel> getData() {
        return data;
    }
}
