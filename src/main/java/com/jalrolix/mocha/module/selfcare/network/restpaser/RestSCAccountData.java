/*
 * Gson maps the "result" array to the account's balance groups beside the inherited status fields;
 * getData gives null, not an empty list, when the reply has no "result".
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.selfcare.model.SCAccountDataInfo;

import java.util.ArrayList;

/**
 * The balance groups of the current account.
 */
public class RestSCAccountData extends AbsResultData {
    @SerializedName("result")
    private ArrayList<SCAccountDataInfo> data;

    public ArrayList<SCAccountDataInfo> getData() {
        return data;
    }
}
