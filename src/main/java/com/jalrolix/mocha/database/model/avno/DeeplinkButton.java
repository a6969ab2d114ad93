/*
 * Holds a button's values from its constructor. An optional confirm step is attached afterward
 * through setConfirm; confirm stays null until then.
 */
package com.jalrolix.mocha.database.model.avno;

import java.io.Serializable;

/**
 * A fake-MO button of a package: it sends the command cmd after showing desc (and confirm, if
 * any).
 */
public class DeeplinkButton implements Serializable {
    private String title;
    private String desc;
    private String cmd;
    private String content;
    private int state;
    private ConfirmInfo confirm;

    public DeeplinkButton(String title, String desc, String cmd, String content, int state) {
        this.title = title;
        this.desc = desc;
        this.cmd = cmd;
        this.content = content;
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns desc, the second constructor argument.
     */
    public String getDesNumber() {
        return desc;
    }

    /**
     * Returns cmd, the third constructor argument.
     */
    public String getSmsContent() {
        return cmd;
    }

    public String getContent() {
        return content;
    }

    public int getState() {
        return state;
    }

    public ConfirmInfo getConfirm() {
        return confirm;
    }

    public void setConfirm(ConfirmInfo confirm) {
        this.confirm = confirm;
    }
}
