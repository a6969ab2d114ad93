/*
 * Turns the result of a point conversion that the fragment started into UI. Each callback
 * dismisses the loading dialog and shows an error or message as needed. A code 202 failure that
 * carries a transaction id instead opens an ExchangeOtpDialog, which loops back into the
 * fragment's conversion with that id. On success it refreshes the activity's fragments and adds
 * the converted amount to the point value that AccumulateManager holds. The fragment, amount, gift
 * and extra text are fixed at construction, and the OTP dialog reuses them for the retry.
 */
package com.jalrolix.mocha.module.spoint.fragment;

import android.text.TextUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.accumulatepoint.AccumulatePointItem;
import com.jalrolix.mocha.helper.AccumulateManager;

class ExchangeResultListener implements AccumulateManager.ConvertCallback {

    final SpointFragment spointFragment;
    final String amount;
    final AccumulatePointItem gift;
    /**
     * The fragment passes the OTP of the attempt that created this listener here, so it is empty
     * on a first attempt.
     */
    final String extra;

    ExchangeResultListener(SpointFragment spointFragment,
                           String amount, AccumulatePointItem gift, String extra
    ) {
        this.spointFragment = spointFragment;
        this.amount = amount;
        this.gift = gift;
        this.extra = extra;
    }

    @Override
    public void onFailureWithTransId(int code, String message, String transId) {
        spointFragment.activity.dismissLoadingDialog();
        // A 202 starts the OTP step only when a transaction id comes with it; without one it is
        // treated as an ordinary failure.
        if (code == 202) {
            if (TextUtils.isEmpty(transId)) {
                if (TextUtils.isEmpty(message)) {
                    spointFragment.activity.showErrorRes(R.string.accumulate_exchange_vt_fail);
                } else {
                    spointFragment.activity.showErrorMessage(message);
                }
            } else {
                ExchangeOtpDialog dialog = new ExchangeOtpDialog(this, spointFragment.activity, false, transId);
                // On a first attempt the stock OTP prompt is shown; on a retry made with an OTP,
                // the server's own message replaces it.
                if (TextUtils.isEmpty(extra)) {
                    dialog.setContentText(spointFragment.activity.getString(R.string.text_content_dialog_otp_viettel_plus));
                } else {
                    dialog.setContentText(message);
                }
                // The user can't dismiss it by tapping outside or pressing back, so only submit or
                // its cancel action closes it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        } else {
            if (!TextUtils.isEmpty(message)) {
                spointFragment.activity.showMessageOnUi(message, 1);
            } else {
                spointFragment.activity.showErrorRes(R.string.accumulate_exchange_vt_fail);
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        spointFragment.activity.dismissLoadingDialog();
        if (!TextUtils.isEmpty(message)) {
            spointFragment.activity.showMessageOnUi(message, 1);
        } else {
            spointFragment.activity.showErrorRes(R.string.accumulate_exchange_vt_fail);
        }
    }

    @Override
    public void onSuccess(String message) {
        spointFragment.activity.showMessageOnUi(message, 1);
        spointFragment.activity.refreshFragments();
        spointFragment.activity.dismissLoadingDialog();

        // Integer.valueOf throws NumberFormatException if the held value or amount isn't a plain
        // integer; e.g. held "500" plus amount "200" stores "700".
        int currentMoCount = Integer.valueOf(AccumulateManager.getInstance(ApplicationController.getInstance()).getVtPoint());
        currentMoCount += Integer.valueOf(amount);
        AccumulateManager.getInstance(ApplicationController.getInstance()).setVtPoint(String.valueOf(currentMoCount));
    }
}
