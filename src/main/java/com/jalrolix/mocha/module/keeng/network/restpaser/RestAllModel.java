/*
 * Gson target for a reply whose "data" key is a list of media items, with the singer's counts
 * beside it under "singer_info". A missing key leaves the matching getter returning null.
 */
package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.SingerInfo;

import java.util.List;

public class RestAllModel extends AbsResultData {
    @SerializedName("data")
    private List<AllModel> data;
    /**
     * Parsed as a SingerInfo object, unlike Topic, which reads the same key as a string.
     */
    @SerializedName("singer_info")
    private SingerInfo singerInfo;

    public List<AllModel> getData() {
        return data;
    }

    public SingerInfo getSingerInfo() {
        return singerInfo;
    }
}
