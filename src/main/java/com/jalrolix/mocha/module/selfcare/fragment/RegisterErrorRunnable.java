/*
 * Restores the action button after a network error. The background is reset, and the label becomes
 * sc_subcribe for type 1 or sc_register otherwise, whatever the package's registration state.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.widget.TextView;

import com.lumitel.superapp.R;

class RegisterErrorRunnable implements Runnable {
    final RegisterErrorListener listener;

    RegisterErrorRunnable(RegisterErrorListener rel) {
        this.listener = rel;
    }

    @Override
    public void run() {
        listener.view.setBackgroundDrawable(listener.fragment.activity.getResources().getDrawable(R.drawable.bg_sc_button));
        if (listener.fragment.type == 1) {
            ((TextView) listener.view).setText(listener.fragment.activity.getString(R.string.sc_subcribe));
        } else {
            ((TextView) listener.view).setText(listener.fragment.activity.getString(R.string.sc_register));
        }
    }
}
