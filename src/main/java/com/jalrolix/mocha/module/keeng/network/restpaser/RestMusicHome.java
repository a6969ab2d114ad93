/*
 * Gson target for a reply whose "data" key lists the blocks of the music home screen. It is null
 * when absent.
 */
package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.keeng.model.MusicHomeModel;

import java.util.List;

public class RestMusicHome extends AbsResultData {
    @SerializedName("data")
    private List<MusicHomeModel> data;

    public List<MusicHomeModel> getData() {
        return data;
    }
}
