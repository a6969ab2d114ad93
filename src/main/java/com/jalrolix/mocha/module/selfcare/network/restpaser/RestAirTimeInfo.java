/*
 * Gson fills the air-time offers from the reply's "result" array next to the inherited error code,
 * status and message; getData returns null when "result" is absent.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.selfcare.model.SCAirTimeInfo;

import java.util.ArrayList;

/**
 * The air-time offers of one balance type.
 */
public class RestAirTimeInfo extends AbsResultData {
    @SerializedName("result")
    private ArrayList<SCAirTimeInfo> data;

    public ArrayList<SCAirTimeInfo> getData() {
        return data;
    }
}
