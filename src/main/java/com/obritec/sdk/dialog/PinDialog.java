package com.obritec.sdk.dialog;

import android.content.Context;
import android.widget.EditText;

/**
 * Asks one number, e.g. the current PIN, or the last digits of the ID card. A secret entry is
 * masked.
 */
class PinDialog {

    interface PinCallback {
        void onInput(String pin);
    }

    static void open(Context context, String title, String hint, final PinCallback callback, boolean secret) {
        final EditText input = DialogHelper.newInput(context, hint, secret);
        DialogHelper.showInput(context, title, null, () -> callback.onInput(input.getText().toString().trim()), null, input);
    }
}
