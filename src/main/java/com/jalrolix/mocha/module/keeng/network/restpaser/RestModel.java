/*
 * Gson target for a reply whose "data" key is a single media item. It is null if absent.
 */
package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.keeng.model.AllModel;

public class RestModel extends AbsResultData {
    @SerializedName("data")
    private AllModel data;

    public AllModel getData() {
        return data;
    }
}
