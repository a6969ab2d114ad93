/*
 * Pairs a string key with a string value and a numeric id; a pair is built empty or from a key and
 * a value, and each part has a setter.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class KeyValue implements Serializable {

    /**
     * Set only through setId; a new pair starts at 0.
     */
    private long id;
    private String key;
    private String value;

    public KeyValue() {
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public void setTimestamp(long timestamp) {
    }

    public void setId(long id) {
        this.id = id;
    }
}
