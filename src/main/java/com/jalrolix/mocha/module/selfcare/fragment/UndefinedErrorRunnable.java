/*
 * Resets a package action button exactly as UnavailableRunnable does: the same unavailable toast,
 * the normal background, and a label taken from the unchanged package state.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;

class UndefinedErrorRunnable implements Runnable {
    final SCRegisterResponseListener listener;

    UndefinedErrorRunnable(SCRegisterResponseListener registerResponseListener) {
        this.listener = registerResponseListener;
    }

    @Override
    public void run() {
        ToastUtils.showToast(this.listener.fragment.activity, R.string.e503_user_unavailable);
        this.listener.view.setBackgroundDrawable(this.listener.fragment.activity.getResources().getDrawable(R.drawable.bg_sc_button));
        // In mode 1 the label follows the unchanged flag, unsubscribe when registered and
        // subscribe otherwise. Other modes get the register label.
        if(listener.fragment.mode == 1) {
            if(listener.scPackage.isRegister()) {
                ((TextView)listener.view).setText(listener.fragment.activity.getString(R.string.sc_unsubcribe));
            } else {
                ((TextView)listener.view).setText(listener.fragment.activity.getString(R.string.sc_subcribe));
            }
        } else {
            ((TextView)listener.view).setText(listener.fragment.activity.getString(R.string.sc_register));
        }
    }
}
