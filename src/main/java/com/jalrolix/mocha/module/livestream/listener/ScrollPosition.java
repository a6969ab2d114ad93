/*
 * Mutable holder for a single list position, starting at 0, that callers can share and update.
 */
package com.jalrolix.mocha.module.livestream.listener;

public class ScrollPosition {
    private int position = 0;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
