/*
 * Prompts for the one-time code that a point conversion asks for. On submit it shows a loading
 * dialog and runs the conversion again on the fragment the listener holds. That call reuses the
 * listener's gift and amount and adds the typed code and this dialog's transaction id. The dialog
 * then closes.
 */
package com.jalrolix.mocha.module.spoint.fragment;

import android.content.Context;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.dialog.OtpDialog;

class ExchangeOtpDialog extends OtpDialog {
    final ExchangeResultListener resultListener;
    final String sid;

    ExchangeOtpDialog(ExchangeResultListener resultListener, Context context, boolean addEndTimerCall, String sid) {
        super(context, addEndTimerCall);
        this.resultListener = resultListener;
        this.sid = sid;
    }

    @Override
    public void onCancel() {
        this.dismiss();
    }

    @Override
    public void onSubmit(String otp) {
        resultListener.spointFragment.activity.showLoadingDialogRes("", R.string.loading);
        resultListener.spointFragment.exchangeViettelPlus(resultListener.gift, resultListener.amount, otp, sid);
        this.dismiss();
    }

    @Override
    public void onResend() {

    }
}
