/*
 * Receives the id and result value of a chosen item; BottomMenuDialog passes a menu item's id and
 * tag.
 */
package com.jalrolix.mocha.ui.dialog;

public interface ItemClickCallback {
    void onResult(int id, Object result);
}
