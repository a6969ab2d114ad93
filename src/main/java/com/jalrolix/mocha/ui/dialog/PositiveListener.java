package com.jalrolix.mocha.ui.dialog;

/**
 * Called when the user confirms a dialog, with the dialog's data.
 */
public interface PositiveListener<T> extends ValueCallback2<T> {
    void onPositive(T result);

    @Override
    default void onValue(T input) {
        onPositive(input);
    }
}
