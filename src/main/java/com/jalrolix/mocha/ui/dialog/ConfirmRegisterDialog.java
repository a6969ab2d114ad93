/*
 * Shows a confirmation with a message and OK and cancel buttons. setMessage and setListener must
 * be called before the dialog is created, since bindViews reads the message and wires the buttons
 * during onCreate.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;

public class ConfirmRegisterDialog extends Dialog {
    private String message;
    private OnConfirmListener listener;

    private AppCompatTextView messageView;
    private AppCompatTextView cancelButton;
    private AppCompatTextView okButton;

    public ConfirmRegisterDialog(@NonNull Context context) {
        super(context, R.style.DialogFullscreen);
    }

    private void bindViews() {
        messageView = findViewById(R.id.tv_confirm_message);
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);

        // A null message leaves the view empty.
        messageView.setText(message);
        okButton.setOnClickListener(this::onOkClick);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void onOkClick(View view) {
        // OK only notifies the listener and leaves the dialog open; the listener must be non-null
        // by the time OK is tapped.
        listener.onConfirm();
    }

    private void onCancelClick(View view) {
        // Cancel closes the dialog without notifying the listener.
        dismiss();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_register);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        bindViews();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
