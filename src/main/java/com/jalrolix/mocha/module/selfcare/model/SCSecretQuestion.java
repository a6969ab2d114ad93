package com.jalrolix.mocha.module.selfcare.model;

import java.io.Serializable;

/**
 * The secret question chosen at registration and its answer.
 */
public class SCSecretQuestion implements Serializable {
    private String questionId;
    private String answer;

    public String getQuestionId() {
        return questionId;
    }

    public String getAnswer() {
        return answer;
    }
}
