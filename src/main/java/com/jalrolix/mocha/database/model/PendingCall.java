package com.jalrolix.mocha.database.model;

/**
 * A call started from a push, waiting for its thread to open.
 */
public class PendingCall {
    private String session;

    public PendingCall(String session) {
        this.session = session;
    }

    public String getSession() {
        return session;
    }
}
