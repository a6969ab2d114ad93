/*
 * Shows a success dialog with one button. setType must be called before the view is created,
 * because the type is formatted into the message only once, in onCreateView. The button either
 * hands the tap to the listener or, with no listener, dismisses the dialog.
 */
package com.jalrolix.mocha.module.selfcare.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lumitel.superapp.R;

/**
 * Tells that a point redemption succeeded, for the given gift type; its button goes on to the
 * point history.
 */
public class RedeemSuccessDialog extends DialogFragment {
    /**
     * The empty default makes the message format with "" rather than null when setType is never
     * called.
     */
    private String type = "";
    private RedeemSuccessListener listener;

    public void setType(String type) {
        this.type = type;
    }

    public void setListener(RedeemSuccessListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_redeem_success, container, false);
        TextView message = view.findViewById(R.id.tvMessage);
        message.setText(getString(R.string.sc_redeem_success, type));
        view.findViewById(R.id.btnSelect).setOnClickListener(v -> {
            // The dialog is not dismissed on this path; the listener must close it itself.
            if (listener != null) listener.onSelect();
            else dismiss();
        });
        return view;
    }

    public interface RedeemSuccessListener {
        void onSelect();
    }
}
