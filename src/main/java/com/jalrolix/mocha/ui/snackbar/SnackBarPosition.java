/*
 * Places CustomSnackBar.setPosition can move the bar to, each with a lowercase text value.
 */
package com.jalrolix.mocha.ui.snackbar;

public enum SnackBarPosition {
    TOP("top"),
    BOTTOM("bottom"),
    CENTER("center");

    public String VALUE;

    SnackBarPosition(String tmpVal) {
        this.VALUE = tmpVal;
    }
}
