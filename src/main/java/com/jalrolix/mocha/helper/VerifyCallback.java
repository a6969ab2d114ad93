/*
 * Handles the first OTP request from ConfirmActionCallback, and both outcomes close the loading
 * dialog. An error shows the returned message in an alert. Success opens a PackageOtpDialog that
 * carries the ActionResult and is stored in the handler for later listeners.
 */
package com.jalrolix.mocha.helper;

import com.jalrolix.mocha.database.model.avno.ActionResult;

class VerifyCallback implements AvnoHelper.PackageCallback {
    final ConfirmActionCallback confirmCallback;

    VerifyCallback(ConfirmActionCallback confirmActionCallback) {
        this.confirmCallback = confirmActionCallback;
    }

    @Override
    public void onError(int code, String message) {
        this.confirmCallback.activity.dismissLoadingDialog();
        ConfirmActionCallback confirmActionCallback = this.confirmCallback;
        confirmActionCallback.handler.showAlertDialog(confirmActionCallback.activity, message);
    }

    @Override
    public void onSuccess(ActionResult actionResult) {
        this.confirmCallback.activity.dismissLoadingDialog();
        this.confirmCallback.handler.dialog = new PackageOtpDialog(this, this.confirmCallback.activity, actionResult);
        // Neither an outside touch nor the back key closes the dialog, but its own cancel action
        // dismisses it.
        this.confirmCallback.handler.dialog.setCanceledOnTouchOutside(false);
        this.confirmCallback.handler.dialog.setCancelable(false);
        this.confirmCallback.handler.dialog.show();
    }
}
