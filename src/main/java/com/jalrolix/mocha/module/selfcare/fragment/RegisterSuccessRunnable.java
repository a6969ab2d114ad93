/*
 * Applies a confirmed success on the UI thread. It fills and shows the ResultDialog, restores the
 * button background and updates its label.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.widget.TextView;

import com.lumitel.superapp.R;

class RegisterSuccessRunnable implements Runnable {
    final RegisterResponseListener listener;

    RegisterSuccessRunnable(RegisterResponseListener rrl) {
        this.listener = rrl;
    }

    @Override
    public void run() {
        listener.dialog.setSuccess(true);
        listener.dialog.setDescription(listener.fragment.activity.getString(R.string.request_successful));
        listener.dialog.show();
        listener.view.setBackgroundDrawable(listener.fragment.activity.getResources().getDrawable(R.drawable.bg_sc_button));
        if (listener.fragment.type == 1) {
            // For type 1 the shared SCPackage's flag is flipped, so the next click offers the
            // opposite action; a registered package becomes unregistered and its label turns to
            // sc_subcribe. Other types show sc_buy_again.
            listener.scp.setRegister(!listener.scp.isRegister());
            if (listener.scp.isRegister()) {
                ((TextView) listener.view).setText(listener.fragment.activity.getString(R.string.sc_unsubcribe));
            } else {
                ((TextView) listener.view).setText(listener.fragment.activity.getString(R.string.sc_subcribe));
            }
        } else {
            ((TextView) listener.view).setText(listener.fragment.activity.getString(R.string.sc_buy_again));
        }
    }
}
