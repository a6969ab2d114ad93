/*
 * Handles the result of an OTP purchase submitted from PackageOtpDialog and reaches the activity
 * and DeeplinkHandler through the dialog's VerifyCallback and ConfirmActionCallback. Both outcomes
 * first close the loading dialog that onSubmit opened. Error code 0 counts as a wrong OTP and
 * keeps the dialog open for another try. Any other error, and success, show an alert and dismiss
 * the dialog.
 */
package com.jalrolix.mocha.helper;

import com.jalrolix.mocha.activity.AVNOActivity;
import com.jalrolix.mocha.database.model.avno.ActionResult;
import com.jalrolix.mocha.ui.dialog.OtpDialog;

import org.greenrobot.eventbus.EventBus;

class OtpResultListener implements AvnoHelper.PackageCallback {
    final PackageOtpDialog otpDialog;

    OtpResultListener(PackageOtpDialog otpDialog) {
        this.otpDialog = otpDialog;
    }

    @Override
    public void onError(int code, String message) {
        this.otpDialog.verifyCallback.confirmCallback.activity.dismissLoadingDialog();
        if (code == 0) {
            // Works on the handler's current dialog, which VerifyCallback set to the dialog that
            // owns this listener.
            OtpDialog otpDialog = this.otpDialog.verifyCallback.confirmCallback.handler.dialog;
            if (otpDialog != null) {
                otpDialog.clearInput();
                this.otpDialog.verifyCallback.confirmCallback.handler.dialog.showWrongOtpMessage();
            }
        } else {
            ConfirmActionCallback confirmActionCallback = this.otpDialog.verifyCallback.confirmCallback;
            confirmActionCallback.handler.showAlertDialog(confirmActionCallback.activity, message);
            this.otpDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(ActionResult actionResult) {
        this.otpDialog.verifyCallback.confirmCallback.activity.dismissLoadingDialog();
        this.otpDialog.dismiss();
        ConfirmActionCallback confirmActionCallback = this.otpDialog.verifyCallback.confirmCallback;
        confirmActionCallback.handler.showAlertDialog(confirmActionCallback.activity, actionResult.getMessage());
        // On success, posts AVNOActivity.AVNOManagerMessage so the AVNO screens reload.
        EventBus.getDefault().post(new AVNOActivity.AVNOManagerMessage());
    }
}
