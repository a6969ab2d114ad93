/*
 * Gson target for a reply whose "data" key is a single topic. It is null when absent.
 */
package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.keeng.model.Topic;

public class RestTopicModel extends AbsResultData {
    @SerializedName("data")
    private Topic data;

    public Topic getData() {
        return data;
    }
}
