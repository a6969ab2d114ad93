/*
 * Runs on the UI thread when the register reply cannot be parsed. It shows a toast, restores the
 * button background and sets the label from the package's unchanged state.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;

class RegisterExceptionRunnable implements Runnable {
    final RegisterResponseListener listener;

    RegisterExceptionRunnable(RegisterResponseListener rrl) {
        this.listener = rrl;
    }

    @Override
    public void run() {
        ToastUtils.showToast(listener.fragment.activity, R.string.e503_user_unavailable);
        listener.view.setBackgroundDrawable(listener.fragment.activity.getResources().getDrawable(R.drawable.bg_sc_button));
        // For type 1 the label follows the current flag, so a registered package shows
        // sc_unsubcribe again; other types show sc_register.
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
