/*
 * Pairs a ThreadModel with a selected flag; neither field has a setter, so only same-package code
 * assigns them.
 */
package com.jalrolix.mocha.module.tabhome.model;

import com.jalrolix.mocha.database.model.ThreadModel;

public class TabHomeSelection {
    ThreadModel item;
    boolean selected;

    public TabHomeSelection() {
        System.currentTimeMillis();
    }

    public ThreadModel getItem() {
        return item;
    }

    public boolean isSelected() {
        return selected;
    }
}
