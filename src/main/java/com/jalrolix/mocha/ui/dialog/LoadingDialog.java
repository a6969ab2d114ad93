/*
 * Shows a loading dialog built from a layout with a progress view, an optional header and an
 * optional message. The header and message are stored by chained setters and copied into the views
 * once, during onCreate, so they must be set before the dialog is first shown. dismiss() logs,
 * closes the dialog and calls a dismiss listener when one is present.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.ui.ProgressLoading;
import app.util.Logger;

public class LoadingDialog extends Dialog {
    private String title;
    private String message;

    private View titleLayout;
    private TextView titleText;
    private TextView messageText;
    private DismissListener dismissListener;

    public LoadingDialog(BaseSlidingFragmentActivity activity, boolean cancelable) {
        super(activity, R.style.DialogFullscreen);
        setCancelable(cancelable);
    }

    /**
     * An empty or null title hides the whole title layout, not just its text, so no header space
     * remains. An empty message hides its text view the same way.
     */
    private void updateViews() {
        // title
        if (TextUtils.isEmpty(title)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }

        if (TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }
    }

    private void bindViews() {
        titleLayout = findViewById(R.id.dialog_title_layout);
        titleText = (TextView) findViewById(R.id.dialog_title);
        ProgressLoading progress = (ProgressLoading) findViewById(R.id.dialog_progress);
        messageText = (TextView) findViewById(R.id.dialog_message);
    }

    public LoadingDialog setHeaderText(String title) {
        this.title = title;
        return this;
    }

    public LoadingDialog setMessageText(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void dismiss() {
        Logger.debug("DialogEditText", "dismiss");
        // The listener is notified only after the dialog has closed.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        bindViews();
        updateViews();
    }
}
