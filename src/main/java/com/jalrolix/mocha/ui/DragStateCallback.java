package com.jalrolix.mocha.ui;

/**
 * A row told when it is picked up for a drag and when it is put down.
 */
public interface DragStateCallback {
    void onItemSelected();

    void onItemClear();
}
