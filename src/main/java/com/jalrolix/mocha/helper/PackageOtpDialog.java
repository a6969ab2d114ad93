package com.jalrolix.mocha.helper;

import android.content.Context;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.avno.ActionResult;
import com.jalrolix.mocha.ui.dialog.OtpDialog;

/**
 * The OTP entry dialog for a package purchase. actionResult comes from the first OTP request, and
 * its URL is the fallback purchase target.
 */
class PackageOtpDialog extends OtpDialog {
    final ActionResult actionResult;
    final VerifyCallback verifyCallback;
    private boolean otpResent;

    PackageOtpDialog(VerifyCallback verifyCallback, Context context, ActionResult actionResult) {
        super(context);
        this.verifyCallback = verifyCallback;
        this.actionResult = actionResult;
    }

    @Override
    public void onCancel() {
        this.dismiss();
    }

    @Override
    public void onResend() {
        OtpDialog otpDialog = this.verifyCallback.confirmCallback.handler.dialog;
        if (otpDialog != null) {
            // The user must wait 180 seconds, that is 3 minutes, before resending.
            otpDialog.setCountdownSeconds(180);
            this.verifyCallback.confirmCallback.handler.dialog.startCountdown();
        }
        AvnoHelper.getInstance(this.verifyCallback.confirmCallback.controller).createOtp(String.valueOf(this.verifyCallback.confirmCallback.number), new OtpSendListener(this));
    }

    @Override
    public void onSubmit(String otp) {
        this.verifyCallback.confirmCallback.activity.showLoadingDialogRes("", R.string.loading);
        DeeplinkHandler deeplinkHandler = this.verifyCallback.confirmCallback.handler;
        // isBusy is set only after a successful resend. Until one has succeeded for this dialog,
        // the URL from the first OTP request is used.
        otpResent |= deeplinkHandler.isBusy;
        if (!otpResent) {
            deeplinkHandler.pendingUrl = this.actionResult.getUrl();
        }
        AvnoHelper.getInstance(this.verifyCallback.confirmCallback.controller).buyPackageByOtp(otp, this.verifyCallback.confirmCallback.handler.pendingUrl, this.verifyCallback.confirmCallback.number, new OtpResultListener(this));
        deeplinkHandler = this.verifyCallback.confirmCallback.handler;
        // Cleared as soon as the request is sent. A later submit from this dialog keeps using the
        // resent URL.
        deeplinkHandler.isBusy = false;
    }
}
