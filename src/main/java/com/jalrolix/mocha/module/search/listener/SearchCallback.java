/*
 * Base search callback; every listener extending it receives arbitrary data through onEvent.
 */
package com.jalrolix.mocha.module.search.listener;

public interface SearchCallback {
    void onEvent(Object data);
}
