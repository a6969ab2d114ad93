/*
 * UI-thread step run when a purchase or registration reply carries a non-zero error code. It shows
 * the shared ResultDialog as a failure with the generic error text, then restores the submit
 * button's idle background. The label follows the unchanged state: unsubscribe for a registered
 * service from source 1, register for everything else.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import com.lumitel.superapp.R;

class PurchaseFailureTask implements Runnable {
    final PurchaseResponseListener listener;

    PurchaseFailureTask(PurchaseResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.setSuccess(false);
        listener.dialog.setDescription(listener.fragment.activity.getString(R.string.error_feature_provided_in_future));
        listener.dialog.show();
        listener.fragment.submitButton.setBackgroundDrawable(listener.fragment.activity.getResources().getDrawable(R.drawable.bg_button_in_profile));
        if (listener.fragment.fromSource == 1) {
            if (listener.fragment.packageData.isRegister()) {
                listener.fragment.submitButton.setText(listener.fragment.activity.getString(R.string.sc_unsubcribe));
            } else {
                listener.fragment.submitButton.setText(listener.fragment.activity.getString(R.string.u_Register));
            }
        } else {
            listener.fragment.submitButton.setText(listener.fragment.activity.getString(R.string.u_Register));
        }
    }
}
