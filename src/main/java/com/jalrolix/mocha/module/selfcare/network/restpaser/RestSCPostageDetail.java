/*
 * One page of usage lines is read from "result"; the list is null when the reply omits it, so
 * callers must check before iterating.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.selfcare.model.SCPostageDetail;

import java.util.ArrayList;

/**
 * One page of usage details.
 */
public class RestSCPostageDetail extends AbsResultData {
    @SerializedName("result")
    private ArrayList<SCPostageDetail> data;

    public ArrayList<SCPostageDetail> getData() {
        return data;
    }
}
