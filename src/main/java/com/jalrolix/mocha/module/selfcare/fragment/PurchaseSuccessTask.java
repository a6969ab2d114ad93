/*
 * UI-thread step run after a successful reply: it shows the shared ResultDialog as a success and
 * restores the submit button's background. For a service from source 1, the local registration
 * flag is flipped so the label matches the new state. For example, after unsubscribing a
 * registered service the flag becomes false and the button reads register. Other sources show the
 * buy-again label.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import com.lumitel.superapp.R;

class PurchaseSuccessTask implements Runnable {
    final PurchaseResponseListener listener;

    PurchaseSuccessTask(PurchaseResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.setSuccess(true);
        listener.dialog.setDescription(listener.fragment.activity.getString(R.string.request_successful));
        listener.dialog.show();
        listener.fragment.submitButton.setBackgroundDrawable(listener.fragment.activity.getResources().getDrawable(R.drawable.bg_button_in_profile));
        if (listener.fragment.fromSource == 1) {
            listener.fragment.packageData.setRegister(!listener.fragment.packageData.isRegister());
            if (listener.fragment.packageData.isRegister()) {
                listener.fragment.submitButton.setText(listener.fragment.activity.getString(R.string.sc_unsubcribe));
            } else {
                listener.fragment.submitButton.setText(listener.fragment.activity.getString(R.string.u_Register));
            }
        } else {
            listener.fragment.submitButton.setText(listener.fragment.activity.getString(R.string.sc_buy_again));
        }
    }
}
