/*
 * Extends TabVideoListener with one argument-free callback named onRefresh2.
 */
package com.jalrolix.mocha.ui.tabvideo.listener;

import app.api.util.network.TabVideoListener;

public interface ChannelRefreshListener extends TabVideoListener {
    void onRefresh2();
}
