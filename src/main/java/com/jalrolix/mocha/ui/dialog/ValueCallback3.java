/*
 * Typed callback that extends ValueCallback2 with onValue(T); SearchDialog uses it with String for
 * the positive button.
 */
package com.jalrolix.mocha.ui.dialog;

public interface ValueCallback3<T> extends ValueCallback2<T> {
    void onValue(T data);
}
