/*
 * Asks for the OTP on a second exchange attempt. Submit shows a loading dialog, calls the owner's
 * exchangeWithPoints with the kept item and amount plus the entered code and transaction id, then
 * closes; cancel only closes.
 */
package app.accumulate.ui;

import android.content.Context;

import com.lumitel.superapp.R;

class ExchangeOtpDialog extends com.jalrolix.mocha.ui.dialog.OtpDialog {
    final ExchangeCallback callback;
    final String transId;

    ExchangeOtpDialog(ExchangeCallback callback, Context context, boolean isBottomDialog, String transId) {
        super(context, isBottomDialog);
        this.callback = callback;
        this.transId = transId;
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onSubmit(String otp) {
        callback.owner.activity.showLoadingDialogRes("", R.string.loading);
        callback.owner.exchangeWithPoints(callback.item, callback.amount, otp, transId);
        dismiss();
    }

    @Override
    public void onResend() {

    }
}
