/*
 * Shows two masked numeric fields, the PIN and its repeat, in the shared input dialog; confirm
 * requires both to be non-empty and passes both values trimmed.
 */
package com.obritec.sdk.dialog;

import android.content.Context;
import android.widget.EditText;

import com.lumitel.superapp.R;

/**
 * Asks a new PIN twice; the caller compares the two entries.
 */
class PinEntryDialog {

    interface PinEntryCallback {
        void onPinEntered(String pin, String pinAgain);
    }

    static void open(Context context, String title, String hintAgain, final PinEntryCallback callback) {
        final EditText pin = DialogHelper.newInput(context, context.getString(R.string.bp_pin), true);
        final EditText pinAgain = DialogHelper.newInput(context, hintAgain, true);
        // No cancel action is passed, so closing the dialog never calls back.
        DialogHelper.showInput(context, title, null,
                () -> callback.onPinEntered(pin.getText().toString().trim(), pinAgain.getText().toString().trim()),
                null, pin, pinAgain);
    }
}
