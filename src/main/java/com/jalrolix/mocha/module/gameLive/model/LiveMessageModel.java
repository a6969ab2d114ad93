/*
 * One message in a live game, read by Gson from JSON. It carries a message type, a count, an
 * optional nested question, server time, prize, state and a result list, all read-only after
 * parsing.
 */
package com.jalrolix.mocha.module.gameLive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveMessageModel implements Serializable {
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("totalNumber")
    @Expose
    private int totalNumber;
    /**
     * Parsed into a LiveQuestionModel; stays null when the key is absent.
     */
    @SerializedName("question")
    @Expose
    private LiveQuestionModel question;
    @SerializedName("timeServer")
    @Expose
    private long timeServer;
    @SerializedName("prize")
    @Expose
    private int prize;
    @SerializedName("state")
    @Expose
    private int state;
    /**
     * Starts as an empty list rather than null. The element type is Object, so Gson stores the raw
     * parsed values such as strings, Double numbers or maps.
     */
    @SerializedName("result")
    @Expose
    private List<Object> result = new ArrayList<>();

    public List<Object> getResult() {
        return result;
    }

    public int getPrize() {
        return prize;
    }

    public LiveQuestionModel getQuestion() {
        return question;
    }

    public int getState() {
        return state;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public int getType() {
        return type;
    }

    /**
     * The result list is printed under the label msisdnLucky. The question is printed through its
     * own toString.
     */
    @Override
    public String toString() {
        return "LiveMessageModel{" +
                "type=" + type +
                ", totalNumber=" + totalNumber +
                ", question=" + question +
                ", timeServer=" + timeServer +
                ", prize=" + prize +
                ", msisdnLucky=" + result +
                ", state=" + state +
                '}';
    }
}
