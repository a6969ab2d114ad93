package com.jalrolix.mocha.ui.dialog;

/**
 * Receives the value a dialog hands back.
 */
public interface ValueListener<T> extends ValueCallback3<T> {
}
