package com.jalrolix.mocha.ui.dialog;

/**
 * Called when the user confirms a dialog, with the dialog's data.
 */
public interface PositiveListener<T> {
    void onPositive(T result);
}
