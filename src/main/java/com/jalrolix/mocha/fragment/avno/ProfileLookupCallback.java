/*
 * Receives the OTP request result for a tapped number. On success it builds the OTP entry dialog,
 * stores it in the fragment's loadingDialog so the later callbacks can reach it, and shows it. On
 * error it shows the message and dismisses any OTP dialog that already exists.
 */
package com.jalrolix.mocha.fragment.avno;

import com.jalrolix.mocha.database.model.avno.ActionResult;
import com.jalrolix.mocha.database.model.avno.AvnoNumber;
import com.jalrolix.mocha.helper.AvnoHelper;

class ProfileLookupCallback implements AvnoHelper.PackageCallback {
    final RegisterClickListener listener;
    final AvnoNumber avno;
    ProfileLookupCallback(RegisterClickListener listener, AvnoNumber avno) {
        this.listener = listener;
        this.avno = avno;
    }

    @Override
    public void onSuccess(ActionResult actionResult) {
        listener.fragment.loadingDialog = new RegisterConfirmDialog(this, listener.fragment.activity, actionResult);
        // Outside touches and back presses cannot close it, so it stays until code calls dismiss,
        // as its cancel action and the result callbacks do.
        listener.fragment.loadingDialog.setCanceledOnTouchOutside(false);
        listener.fragment.loadingDialog.setCancelable(false);
        listener.fragment.loadingDialog.show();
    }

    @Override
    public void onError(int code, String message) {
        listener.fragment.showErrorDialog(message);
        if(listener.fragment.loadingDialog!=null) {
            listener.fragment.loadingDialog.dismiss();
        }
    }
}
