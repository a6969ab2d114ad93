/*
 * Wraps a string with a flag that starts false and can be switched by setFlagged; the text can
 * only be set through the one-argument constructor.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class FlaggedText implements Serializable {
    private String text;
    private boolean flagged = false;

    public FlaggedText() {
    }

    public FlaggedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean active) {
        flagged = active;
    }
}
