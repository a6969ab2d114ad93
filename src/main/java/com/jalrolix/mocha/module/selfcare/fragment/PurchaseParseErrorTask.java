/*
 * UI-thread step run after a purchase reply could not be handled. PurchaseResponseListener has
 * already shown the failure dialog, so this only restores the submit button's idle background and
 * its label for the unchanged state: unsubscribe for a registered service from source 1, register
 * otherwise.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import com.lumitel.superapp.R;

class PurchaseParseErrorTask implements Runnable {
    final PurchaseResponseListener listener;

    PurchaseParseErrorTask(PurchaseResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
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
