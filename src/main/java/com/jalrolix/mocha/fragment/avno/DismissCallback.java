/*
 * Finishes the host activity when the success dialog's close button fires, reaching it through the
 * result callback, dialog, lookup, listener and fragment.
 */
package com.jalrolix.mocha.fragment.avno;

import com.jalrolix.mocha.ui.dialog.ValueCallback3;

class DismissCallback implements ValueCallback3<Object> {
    final RegisterResultCallback resultCallback;

    DismissCallback(RegisterResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onValue(Object value) {
        resultCallback.dialog.lookup.listener.fragment.activity.finish();
    }
}
