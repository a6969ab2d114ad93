/*
 * Handles the outcome of converting points for one exchange item, and keeps the amount, item and
 * OTP of that attempt so it can be repeated. A 202 failure that carries a transaction id opens an
 * ExchangeOtpDialog, whose submit calls the owner's exchangeWithPoints again with the entered OTP
 * and that id. Other failures show a message, and success adds the converted amount to the stored
 * vtPoint total.
 */
package app.accumulate.ui;

import android.text.TextUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.accumulatepoint.AccumulatePointItem;
import com.jalrolix.mocha.helper.AccumulateManager;

class ExchangeCallback implements AccumulateManager.ConvertCallback {

    /**
     * Package-private so ExchangeOtpDialog can reach the owner and repeat the request with the
     * same amount and item.
     */
    final ExchangeListFragment owner;
    final String amount;
    final AccumulatePointItem item;
    final String otp;

    ExchangeCallback(ExchangeListFragment owner, String amount,
                     AccumulatePointItem item, String otp) {
        this.owner = owner;
        this.amount = amount;
        this.item = item;
        this.otp = otp;
    }

    @Override
    public void onError(int error, String message) {
        owner.activity.dismissLoadingDialog();
        if (!TextUtils.isEmpty(message)) {
            owner.activity.showMessageOnUi(message, 1);
        } else {
            owner.activity.showErrorRes(R.string.accumulate_exchange_vt_fail);
        }
    }

    @Override
    public void onFailureWithTransId(int error, String message, String transId) {
        owner.activity.dismissLoadingDialog();
        // A 202 is treated as a request for OTP confirmation only when a transId is present;
        // without one it falls back to an error message.
        if (error == 202) {
            if (TextUtils.isEmpty(transId)) {
                if (TextUtils.isEmpty(message)) {
                    owner.activity.showErrorRes(R.string.accumulate_exchange_vt_fail);
                } else {
                    owner.activity.showErrorMessage(message);
                }
            } else {
                ExchangeOtpDialog dialog = new ExchangeOtpDialog(this, owner.activity, false, transId);
                String titleMessage = owner.getString(R.string.confirm_register_viettel_plus);
                if (!TextUtils.isEmpty(titleMessage)) {
                    dialog.setTitleText(titleMessage);
                }
                // A first attempt passes an empty otp and gets the default prompt; a retry that
                // already sent an OTP shows the server's message instead.
                if (TextUtils.isEmpty(otp)) {
                    dialog.setContentText(owner.resources.getString(R.string.text_content_dialog_otp_viettel_plus));
                } else {
                    dialog.setContentText(message);
                }
                // Neither a touch outside nor the back key closes this dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        } else {
            if (!TextUtils.isEmpty(message)) {
                owner.activity.showMessageOnUi(message, 1);
            } else {
                owner.activity.showErrorRes(R.string.accumulate_exchange_vt_fail);
            }
        }
    }

    @Override
    public void onSuccess(String message) {
        owner.activity.showMessageOnUi(message, 1);
        owner.activity.dismissLoadingDialog();
        // The total is added locally rather than fetched again: a stored 150 plus an amount of 50
        // is saved as "200". Both strings must parse as integers.
        int vtPoint = Integer.valueOf(AccumulateManager.getInstance(owner.app).getVtPoint());
        int convertPoint = Integer.valueOf(amount);
        vtPoint += convertPoint;
        AccumulateManager.getInstance(owner.app).setVtPoint(String.valueOf(vtPoint));
    }
}
