package com.jalrolix.mocha.module.gameLive.socket.stomp.dto;

/**
 * A change of a STOMP connection: opened (the server answered CONNECTED), closed, or failed.
 */
public class StompLifecycleEvent {

    public enum Type {
        OPENED, CLOSED, ERROR
    }

    private final Type type;
    private final Exception exception;

    public StompLifecycleEvent(Type type) {
        this(type, null);
    }

    public StompLifecycleEvent(Type type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    public Exception getException() {
        return exception;
    }
}
