/*
 * Declares an int code and a long timestamp accessor for a reply's data object.
 */
package com.jalrolix.mocha.module.umoney.model;

public class RequestMeta {
    public int getCode() {
        throw null;
    }

    public long getTimestamp() {
        throw null;
    }
}
