package com.jalrolix.mocha.ui.dialog;

import android.content.Context;

/**
 * The confirm dialog under the name two callers use; setUseHtml is their name for setHtml.
 */
public class DialogConfirm extends ConfirmDialog {

    public DialogConfirm(Context context, boolean cancelable) {
        super(context, cancelable);
    }

    public DialogConfirm setUseHtml(boolean html) {
        setHtml(html);
        return this;
    }
}
