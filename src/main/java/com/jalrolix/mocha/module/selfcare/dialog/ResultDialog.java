/*
 * Shows a full-screen result dialog. onCreate sets only the layout, and onStart fills the icon,
 * title and description from the fields each time the dialog starts. Because of that, setters
 * called before show() take effect. Tapping OK closes the dialog first and then passes the success
 * flag to the listener, boxed as a Boolean in the Object callback.
 */
package com.jalrolix.mocha.module.selfcare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;

/**
 * Shows the outcome of a self-care request (success or failure icon, title and description). The
 * listener gets the outcome when the button is tapped.
 */
public class ResultDialog extends Dialog {
    private boolean success;
    private String description;
    private ValueCallback2<Object> listener;

    public ResultDialog(Context context) {
        super(context, R.style.DialogFullscreen);
        setCancelable(true);
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setListener(ValueCallback2<Object> listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView; Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sc_result);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ImageView icon = findViewById(R.id.ivResult);
        TextView title = findViewById(R.id.tvResultTitle);
        TextView desc = findViewById(R.id.tvDescription);
        // success defaults to false, so a dialog shown without setSuccess shows the failure icon
        // and title.
        icon.setImageResource(success ? R.drawable.ic_sc_result_success : R.drawable.ic_sc_result_fail);
        title.setText(success ? R.string.sc_result_success : R.string.sc_result_fail);
        // A null description leaves the text view empty.
        desc.setText(description);
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs with this dialog already
                // closing, so it can open another dialog or screen.
                dismiss();
                if (listener != null) {
                    listener.onValue(success);
                }
            }
        });
    }
}
