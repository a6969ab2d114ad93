/*
 * Event object carrying one int index given at construction, read through getIndex.
 */
package com.jalrolix.mocha.module.selfcare.event;

public class IndexEvent {
    int index;

    public IndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
