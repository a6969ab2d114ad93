/*
 * Handles the result of an OTP resend started by PackageOtpDialog.onResend. On success it stores
 * the new request URL in the handler and sets isBusy, which tells onSubmit to use this URL instead
 * of the first one. On an error it shows an alert and leaves the dialog open.
 */
package com.jalrolix.mocha.helper;

import com.jalrolix.mocha.database.model.avno.ActionResult;

class OtpSendListener implements AvnoHelper.PackageCallback {
    final PackageOtpDialog otpDialog;

    OtpSendListener(PackageOtpDialog otpDialog) {
        this.otpDialog = otpDialog;
    }

    @Override
    public void onError(int code, String message) {
        ConfirmActionCallback confirmActionCallback = this.otpDialog.verifyCallback.confirmCallback;
        confirmActionCallback.handler.showAlertDialog(confirmActionCallback.activity, message);
    }

    @Override
    public void onSuccess(ActionResult actionResult) {
        ConfirmActionCallback confirmActionCallback = this.otpDialog.verifyCallback.confirmCallback;
        confirmActionCallback.handler.pendingUrl = actionResult.getUrl();
        confirmActionCallback.handler.isBusy = true;
    }
}
