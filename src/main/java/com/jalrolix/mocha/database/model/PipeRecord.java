/*
 * Holds four strings, extra, type, value and id, set by the constructor; only value can change
 * later, and toString joins all four with pipes.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class PipeRecord implements Serializable {
    private String extra;
    private String type;
    private String value;
    private String id;

    public PipeRecord(String extra, String type, String value, String id) {
        this.extra = extra;
        this.type = type;
        this.value = value;
        this.id = id;
    }

    public String getExtra() {
        return extra;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getId() {
        return id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The order is extra, type, id, value, not the constructor's order: new
     * PipeRecord("a","b","c","d") prints a|b|d|c.
     */
    @Override
    public String toString() {
        return extra + "|" + type + "|" + id + "|" + value;
    }
}
