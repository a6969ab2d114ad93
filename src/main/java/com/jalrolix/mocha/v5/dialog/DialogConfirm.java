package com.jalrolix.mocha.v5.dialog;

import android.os.Bundle;

/**
 * The v5 confirm dialog under the name the hidden-thread settings use.
 */
public class DialogConfirm extends ConfirmDialog {

    public static DialogConfirm newInstance(String title, String message, int type, int negativeRes, int positiveRes) {
        Bundle args = ConfirmDialog.newInstance(title, message, type, negativeRes, positiveRes).getArguments();
        DialogConfirm dialog = new DialogConfirm();
        dialog.setArguments(args);
        return dialog;
    }
}
