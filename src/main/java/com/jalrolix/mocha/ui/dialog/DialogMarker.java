package com.jalrolix.mocha.ui.dialog;

/**
 * Marker để đánh dấu dialog
 */
public interface DialogMarker {
}
