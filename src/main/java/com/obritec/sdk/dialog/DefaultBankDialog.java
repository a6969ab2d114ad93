/*
 * Shows the shared input dialog with one masked numeric PIN field and the source name in its
 * message; confirm passes the trimmed PIN to the callback.
 */
package com.obritec.sdk.dialog;

import android.content.Context;
import android.widget.EditText;

import com.lumitel.superapp.R;

/**
 * Asks the PIN to pay from the chosen source.
 */
class DefaultBankDialog {

    interface DefaultBankCallback {
        void onPinEntered(String pin);
    }

    static void open(Context context, String sourceName, final DefaultBankCallback callback) {
        final EditText pin = DialogHelper.newInput(context, context.getString(R.string.bp_pin), true);
        // No cancel action is passed, so cancelling only closes the dialog and never calls back.
        DialogHelper.showInput(context, context.getString(R.string.bp_dialog_pin_title),
                context.getString(R.string.bp_enter_pin_to_pay, sourceName),
                () -> callback.onPinEntered(pin.getText().toString().trim()), null, pin);
    }
}
