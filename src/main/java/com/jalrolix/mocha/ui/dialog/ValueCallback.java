package com.jalrolix.mocha.ui.dialog;

/**
 * Receives the value of a confirmed dialog.
 */
public interface ValueCallback<T> extends ValueCallback3<T> {
}
