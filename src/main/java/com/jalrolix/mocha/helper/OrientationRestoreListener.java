/*
 * Restores the activity's requested orientation, saved before an intro popup was shown, when that
 * popup is dismissed.
 */
package com.jalrolix.mocha.helper;

import android.content.DialogInterface;

class OrientationRestoreListener implements DialogInterface.OnDismissListener {
    private final int orientation;
    final IntroPopupCallback owner;

    OrientationRestoreListener(IntroPopupCallback callback, int orientation) {
        this.owner = callback;
        this.orientation = orientation;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.owner.activity.setRequestedOrientation(this.orientation);
    }
}
