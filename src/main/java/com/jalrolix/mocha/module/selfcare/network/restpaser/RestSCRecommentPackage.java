package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.annotations.SerializedName;

/**
 * Groups of packages; "result" holds the group list.
 */
public class RestSCRecommentPackage extends AbsResultData {
    @SerializedName("result")
    private RestSCRecommentPackageList data;

    public RestSCRecommentPackageList getData() {
        return data;
    }
}
