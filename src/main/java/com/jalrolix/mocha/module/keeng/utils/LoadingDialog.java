/*
 * Full-screen, untitled dialog that shows the loading layout; dismissing it also notifies an
 * optional listener.
 */
package com.jalrolix.mocha.module.keeng.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.ui.dialog.DismissListener;

public class LoadingDialog extends Dialog {
    private DismissListener listener;

    public LoadingDialog(BaseSlidingFragmentActivity context, boolean flag) {
        super(context, R.style.DialogFullscreen);
        // flag decides whether the user can cancel the dialog, for example with the back key.
        setCancelable(flag);
    }

    @Override
    public void dismiss() {
        Logger.debug("DialogEditText", "dismiss");
        super.dismiss();
        // The listener runs after super.dismiss, and it runs on every dismiss call, even if the
        // dialog was not showing.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_loading_data);
    }
}
