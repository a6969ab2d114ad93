package com.obritec.sdk.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.lumitel.superapp.R;
import com.obritec.sdk.util.InputValidator;

/**
 * Input prompts of the SDK flows: the OTP prompt here, and the field and dialog builders that the
 * PIN dialogs share.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public interface OnOtpConfirmListener {
        void onCancel();

        void onConfirm(String otp);
    }

    /**
     * OTP prompt with the confirm title and message, e.g. where the OTP was sent.
     */
    public static void showOtpConfirm(Context context, String message, OnOtpConfirmListener listener) {
        showOtp(context, context.getString(R.string.bp_confirm_otp), message, listener);
    }

    /**
     * OTP prompt with the text as its title.
     */
    public static void open(Context context, String title, OnOtpConfirmListener listener) {
        showOtp(context, title, null, listener);
    }

    private static void showOtp(Context context, String title, String message, final OnOtpConfirmListener listener) {
        final EditText otp = newInput(context, context.getString(R.string.bp_otp), false);
        showInput(context, title, message, () -> listener.onConfirm(otp.getText().toString().trim()), listener::onCancel, otp);
    }

    static EditText newInput(Context context, CharSequence hint, boolean secret) {
        EditText input = new EditText(context);
        input.setHint(hint);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | (secret ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0));
        return input;
    }

    /**
     * Shows the fields under the title and message. Confirm keeps the dialog open and marks the
     * first empty field; otherwise it closes and runs onConfirm. Cancel and back run onCancel, if
     * given.
     */
    static void showInput(Context context, CharSequence title, CharSequence message, final Runnable onConfirm,
                          final Runnable onCancel, final EditText... fields) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(20 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, 0);
        for (EditText field : fields) {
            content.addView(field);
        }
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(content)
                .setPositiveButton(R.string.bp_confirm, null)
                .setNegativeButton(R.string.bp_cancel, null)
                .create();
        dialog.setOnShowListener(shown -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                for (EditText field : fields) {
                    if (InputValidator.isEmpty(field)) {
                        InputValidator.showError(field, R.string.bp_error_empty_field);
                        return;
                    }
                }
                dialog.dismiss();
                onConfirm.run();
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> dialog.cancel());
        });
        dialog.setOnCancelListener(canceled -> {
            if (onCancel != null) {
                onCancel.run();
            }
        });
        dialog.show();
    }
}
