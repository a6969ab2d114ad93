/*
 * Restyles a package action button after a successful request. It shows a success toast, restores
 * the normal background and relabels the button for the next action.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;

class SuccessRunnable implements Runnable {
    final SCRegisterResponseListener listener;

    SuccessRunnable(SCRegisterResponseListener registerResponseListener) {
        this.listener = registerResponseListener;
    }

    @Override
    public void run() {
        ToastUtils.showToast(this.listener.fragment.activity, R.string.sc_successfully);
        this.listener.view.setBackgroundDrawable(this.listener.fragment.activity.getResources().getDrawable(R.drawable.bg_sc_button));
        if(listener.fragment.mode == 1) {
            // In mode 1 the request has just toggled the subscription, so the flag is flipped
            // first and the label follows the new value. For example, a registered package becomes
            // unregistered and now offers subscribe. Mode 0 offers buy again.
            listener.scPackage.setRegister(!listener.scPackage.isRegister());
            if(listener.scPackage.isRegister()) {
                ((TextView)listener.view).setText(listener.fragment.activity.getString(R.string.sc_unsubcribe));
            } else {
                ((TextView)listener.view).setText(listener.fragment.activity.getString(R.string.sc_subcribe));
            }
        } else {
            ((TextView)listener.view).setText(listener.fragment.activity.getString(R.string.sc_buy_again));
        }
    }
}
