/*
 * Event carrying a single update flag, given at construction and changeable afterwards through
 * setUpdate; toString prints just that flag.
 */
package com.jalrolix.mocha.module.category.event;

public class TabMovieUpdateEvent {
    boolean isUpdate;

    public TabMovieUpdateEvent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public String toString() {
        return "{isUpdate=" + isUpdate + "}";
    }
}
