/*
 * Extends TabVideoListener with one callback that receives an int index.
 */
package com.jalrolix.mocha.ui.tabvideo.listener;

import app.api.util.network.TabVideoListener;

public interface IndexListener extends TabVideoListener {
    void onIndexChanged(int index);
}
