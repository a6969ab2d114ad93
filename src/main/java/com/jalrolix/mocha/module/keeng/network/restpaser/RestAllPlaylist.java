/*
 * Gson target for a reply whose "data" key holds a list of playlists. The getter returns null when
 * the key is absent.
 */
package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;

import java.util.ArrayList;

public class RestAllPlaylist extends AbsResultData {
    @SerializedName("data")
    private ArrayList<PlayListModel> data;

    public ArrayList<PlayListModel> getData() {
        return data;
    }
}
