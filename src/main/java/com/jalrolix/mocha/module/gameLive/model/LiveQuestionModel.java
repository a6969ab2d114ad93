/*
 * One live game question as parsed by Gson: id, answer list, correct answer, time limit and
 * finished flag, exposed through getters only.
 */
package com.jalrolix.mocha.module.gameLive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveQuestionModel implements Serializable {
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * Defaults to null, so getAnswers returns null when the key is absent. Elements are untyped
     * Gson values, so callers must check and convert them.
     */
    @SerializedName("answers")
    @Expose
    private ArrayList<Object> answers = null;
    @SerializedName("correctAnswer")
    @Expose
    private int correctAnswer;
    @SerializedName("timeLimit")
    @Expose
    private int timeLimit;
    @SerializedName("finished")
    @Expose
    private boolean finished;

    public int getId() {
        return id;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public ArrayList<Object> getAnswers() {
        return answers;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }

    public boolean isFinished() {
        return finished;
    }

}
