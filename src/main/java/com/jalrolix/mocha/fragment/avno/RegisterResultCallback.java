/*
 * Handles the registration outcome. Success closes the loading and OTP dialogs and shows the
 * server message with a close button that finishes the activity. Error code 0 is treated as a
 * wrong OTP, and other codes end the attempt.
 */
package com.jalrolix.mocha.fragment.avno;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;

class RegisterResultCallback implements AvnoHelper.OtpResultCallback {
    final RegisterConfirmDialog dialog;

    RegisterResultCallback(RegisterConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String message) {
        dialog.lookup.listener.fragment.activity.dismissLoadingDialog();
        if(dialog.lookup.listener.fragment.loadingDialog!=null) {
            dialog.lookup.listener.fragment.loadingDialog.dismiss();
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(dialog.lookup.listener.fragment.activity, false);
        confirmDialog.setMessage(message);
        confirmDialog.setPositiveText(dialog.lookup.listener.fragment.activity.getResources().getString(R.string.close));
        confirmDialog.show();
        // The DismissCallback finishes the activity, so closing this dialog also leaves the number
        // list.
        confirmDialog.setPositiveCallback(new DismissCallback(this));
    }

    @Override
    public void onError(int code, String message) {
        dialog.lookup.listener.fragment.activity.dismissLoadingDialog();
        // For code 0 the OTP dialog stays open with its input cleared and a wrong-code message, so
        // the user can try again. Any other code shows the error and dismisses this dialog.
        if (code == 0) {
            if (dialog.lookup.listener.fragment.loadingDialog != null) {
                dialog.lookup.listener.fragment.loadingDialog.clearInput();
                dialog.lookup.listener.fragment.loadingDialog.showWrongOtpMessage();
            }
        } else {
            dialog.lookup.listener.fragment.showErrorDialog(message);
            dialog.dismiss();
        }
    }
}
