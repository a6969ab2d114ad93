/*
 * The banners are read from the "result" array; a reply without it leaves getData null, so callers
 * check before iterating.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.selfcare.model.SCBanner;

import java.util.ArrayList;

/**
 * The self-care home banners.
 */
public class RestSCBanner extends AbsResultData {
    @SerializedName("result")
    private ArrayList<SCBanner> data;

    public ArrayList<SCBanner> getData() {
        return data;
    }
}
