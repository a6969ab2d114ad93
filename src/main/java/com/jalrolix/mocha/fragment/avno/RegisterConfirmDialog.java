/*
 * OTP entry dialog for registering one number. Resend restarts the countdown and asks for a new
 * OTP, submit registers the number with the entered code and a profile id, and cancel just
 * dismisses.
 */
package com.jalrolix.mocha.fragment.avno;

import android.content.Context;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.avno.ActionResult;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.ui.dialog.OtpDialog;

class RegisterConfirmDialog extends OtpDialog {
    final ProfileLookupCallback lookup;
    final ActionResult actionResult;

    RegisterConfirmDialog(ProfileLookupCallback callback, Context context, ActionResult actionResult) {
        super(context);
        this.lookup = callback;
        this.actionResult = actionResult;
    }

    @Override
    public void onResend() {
        if (lookup.listener.fragment.loadingDialog != null) {
            // Restarts the countdown at 180 before the new request goes out; the resend's own
            // result only updates the stored profile id.
            lookup.listener.fragment.loadingDialog.setCountdownSeconds(180);
            lookup.listener.fragment.loadingDialog.startCountdown();
        }
        // Uses the same prefix conversion as the first request, so the resend targets the same
        // local number.
        AvnoHelper.getInstance(lookup.listener.fragment.application).createOtp(lookup.avno.getNumber().replace("+84", "0"),
                new ProfileValueCallback(this));
    }

    @Override
    public void onSubmit(String otp) {
        lookup.listener.fragment.activity.showLoadingDialogRes("", R.string.loading);
        // A profile id from a successful resend takes priority; otherwise the id from the first
        // OTP response is used.
        if (!lookup.listener.fragment.hasSelectedProfile) {
            lookup.listener.fragment.selectedProfileId = actionResult.getProfileId();
        }
        AvnoHelper.getInstance(lookup.listener.fragment.application).registerAvnoNumber(lookup.listener.fragment.activity,
                lookup.avno, otp, lookup.listener.fragment.selectedProfileId, new RegisterResultCallback(this));
        // Cleared right after the request is sent, so a later submit falls back to the first id
        // unless another resend succeeds.
        lookup.listener.fragment.hasSelectedProfile = false;
    }

    @Override
    public void onCancel() {
        dismiss();
    }

}
