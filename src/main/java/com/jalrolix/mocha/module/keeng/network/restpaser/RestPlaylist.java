/*
 * Gson target for a reply whose "data" key is a single playlist. The getter gives null when
 * absent.
 */
package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;

public class RestPlaylist extends AbsResultData {
    @SerializedName("data")
    private PlayListModel data;

    public PlayListModel getData() {
        return data;
    }
}
