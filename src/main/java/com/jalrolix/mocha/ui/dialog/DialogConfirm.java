package com.jalrolix.mocha.ui.dialog;

import android.content.Context;

/**
 * The confirm dialog under the label names its callers use.
 */
public class DialogConfirm extends ConfirmDialog {

    public DialogConfirm(Context context, boolean cancelable) {
        super(context, cancelable);
    }

    public DialogConfirm setLabel(String label) {
        setTitleText(label);
        return this;
    }

    public DialogConfirm setNegativeLabel(String label) {
        setNegativeText(label);
        return this;
    }

    public DialogConfirm setPositiveLabel(String label) {
        setPositiveText(label);
        return this;
    }

    public DialogConfirm setUseHtml(boolean html) {
        setHtml(html);
        return this;
    }

    public DialogConfirm setPositiveListener(final PositiveListener<Object> listener) {
        setPositiveCallback(data -> {
            if (listener != null) listener.onPositive(data);
        });
        return this;
    }
}
