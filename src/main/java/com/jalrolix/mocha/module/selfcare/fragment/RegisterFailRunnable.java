/*
 * Runs on the UI thread when the server answers with a non-zero errorCode. It marks the
 * ResultDialog as failed and restores the button without changing the package.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.widget.TextView;

import com.lumitel.superapp.R;

class RegisterFailRunnable implements Runnable {
    final RegisterResponseListener listener;

    RegisterFailRunnable(RegisterResponseListener rrl) {
        this.listener = rrl;
    }

    @Override
    public void run() {
        listener.dialog.setSuccess(false);
        listener.dialog.setDescription(listener.fragment.activity.getString(R.string.error_feature_provided_in_future));
        listener.view.setBackgroundDrawable(listener.fragment.activity.getResources().getDrawable(R.drawable.bg_sc_button));
        // The label matches the state before the request: for type 1, registered shows
        // sc_unsubcribe and unregistered shows sc_subcribe, while other types show sc_register.
        if (listener.fragment.type == 1) {
            if (listener.scp.isRegister()) {
                ((TextView) listener.view).setText(listener.fragment.activity.getString(R.string.sc_unsubcribe));
            } else {
                ((TextView) listener.view).setText(listener.fragment.activity.getString(R.string.sc_subcribe));
            }
        } else {
            ((TextView) listener.view).setText(listener.fragment.activity.getString(R.string.sc_register));
        }
    }
}
