package com.jalrolix.mocha.module.myviettel.api;

/**
 * Result of a MyViettelApi request: onResult (the parsed value with the server message) goes to
 * onSuccess, onError gets a message to show, onComplete always runs last.
 */
public interface ChallengeCallback<T> {

    void onSuccess(String message, T result) throws Exception;

    void onError(String message);

    void onComplete();

    default void onResult(String message, T result) throws Exception {
        onSuccess(message, result);
    }
}
