package com.jalrolix.mocha.ui.dialog;

/**
 * A dialog button callback that receives the dialog's data as its result.
 */
public abstract class DialogListener implements ValueCallback2<Object> {
    public abstract void onResult(Object value);

    @Override
    public void onValue(Object input) {
        onResult(input);
    }
}
