/*
 * Declares four notifications: ready, finished, cancelled, and a text message.
 */
package com.jalrolix.mocha.v5.callback;

public interface Callback {

    void onReady();

    void onFinished();

    void onCancelled();

    void onMessage(String message);
}
