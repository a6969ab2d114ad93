package com.jalrolix.mocha.ui.dialog;

/**
 * Called once a dialog has been dismissed.
 */
public interface OnDialogDismissListener extends DismissListener {
}
