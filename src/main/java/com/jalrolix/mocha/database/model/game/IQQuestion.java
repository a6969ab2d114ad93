/*
 * Exposes a question's index, text, answer list and canUseHeart value through getters only.
 * Nothing in this class assigns them, so a plain new instance holds 0 and null.
 */
package com.jalrolix.mocha.database.model.game;

import java.io.Serializable;
import java.util.ArrayList;

public class IQQuestion implements Serializable {
    private int index;
    private String content;
    private ArrayList<String> answers;
    private int canUseHeart;

    public int getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getAnswers() {
        return answers;
    }

    public int getCanUseHeart() {
        return canUseHeart;
    }
}
