/*
 * Single callback that receives an int position and a loadMore flag.
 */
package com.jalrolix.mocha.ui.tabvideo.listener;

public interface PositionListener {
    void onPositionChanged(int position, boolean loadMore);
}
