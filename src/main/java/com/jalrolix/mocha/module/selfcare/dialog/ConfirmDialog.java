/*
 * Yes/no dialog that keeps its four texts in fields and pushes them into the views whenever the
 * views exist, so the setters work before or after onCreate. Clicks go to a ConfirmListener when
 * one is set; the dialog closes itself only when there is none.
 */
package com.jalrolix.mocha.module.selfcare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lumitel.superapp.R;

/**
 * Self-care yes/no dialog. The texts may be set before or after show().
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private String titleText;
    private String message;
    private String yesText;
    private String noText;
    private ConfirmListener listener;
    private TextView titleView;
    private TextView messageView;
    private TextView yesButton;
    private TextView noButton;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sc_confirm);
        titleView = findViewById(R.id.tvTitle);
        messageView = findViewById(R.id.tvMessage);
        yesButton = findViewById(R.id.btnYes);
        noButton = findViewById(R.id.btnNo);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        // Applies texts that were set before show(), since the views did not exist when those
        // setters ran.
        updateViews();
    }

    private void updateViews() {
        // Before onCreate the views are null. The values wait in the fields until the call at the
        // end of onCreate.
        if (titleView == null) {
            return;
        }
        // A null text leaves the layout's own text in place, so passing null cannot clear a view.
        if (titleText != null) titleView.setText(titleText);
        if (message != null) messageView.setText(message);
        if (yesText != null) yesButton.setText(yesText);
        if (noText != null) noButton.setText(noText);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        updateViews();
    }

    public void setMessage(String message) {
        this.message = message;
        updateViews();
    }

    public void setYesText(String yesText) {
        this.yesText = yesText;
        updateViews();
    }

    public void setNoText(String noText) {
        this.noText = noText;
        updateViews();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, either button just closes the dialog. With one, neither button
        // dismisses, so onYes and onNo must close it themselves if needed.
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.btnYes) {
            listener.onYes();
        } else {
            listener.onNo();
        }
    }

    public interface ConfirmListener {
        void onYes();

        void onNo();
    }
}
