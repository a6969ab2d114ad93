/*
 * Holds the body of the game detail response. Gson maps the JSON keys result, numberLucky and
 * timeserver into it, and only the game model is exposed through a getter.
 */
package com.jalrolix.mocha.module.gameLive.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.gameLive.model.LiveGameModel;

import java.io.Serializable;

public class RestGameInfo extends RestResponse implements Serializable {
    @SerializedName("result")
    private LiveGameModel result;
    @SerializedName("numberLucky")
    private String numberLucky;
    @SerializedName("timeserver")
    private long timeserver;

    public LiveGameModel getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Leaves out result, so logging this shows only the lucky number and server time.
        return "RestGameInfo{" +
                "numberLucky='" + numberLucky + '\'' +
                ", timeserver=" + timeserver +
                '}';
    }
}
