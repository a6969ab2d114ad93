/*
 * Immutable except for nextLabel, which is set after construction. getTitle and getLabel both
 * return the same title field.
 */
package com.jalrolix.mocha.database.model.avno;

import java.io.Serializable;

/**
 * A deeplink button of a package: label, URL and its button state.
 */
public class AvnoAction implements Serializable {
    private String title;
    private String deeplink;
    /**
     * Passed through unchanged; this class gives no meaning to its values.
     */
    private int state;
    private String nextLabel;

    public AvnoAction(String title, String deeplink, int state) {
        this.title = title;
        this.deeplink = deeplink;
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return title;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public int getState() {
        return state;
    }

    public void setNextLabel(String nextLabel) {
        this.nextLabel = nextLabel;
    }
}
