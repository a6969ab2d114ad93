package com.jalrolix.mocha.module.movie.holder;

import android.widget.TextView;

/**
 * Receives a counter text formatted off the main thread, with the id of the item it was made
 * for.
 */
public interface CountTextCallback {
    void setCountText(TextView view, String id, String countText);
}
