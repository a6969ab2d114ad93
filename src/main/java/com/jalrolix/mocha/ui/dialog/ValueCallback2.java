/*
 * A single-method callback that receives one value of type T.
 */
package com.jalrolix.mocha.ui.dialog;

public interface ValueCallback2<T> {
    void onValue(T input);
}
