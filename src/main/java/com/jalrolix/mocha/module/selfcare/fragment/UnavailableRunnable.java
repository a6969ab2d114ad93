/*
 * Restores a package action button when the result is reported as user unavailable. It shows that
 * message as a toast, restores the normal background and resets the label to the action still
 * offered.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;

class UnavailableRunnable implements Runnable {
    final SCRegisterResponseListener listener;

    UnavailableRunnable(SCRegisterResponseListener registerResponseListener) {
        this.listener = registerResponseListener;
    }

    @Override
    public void run() {
        ToastUtils.showToast(this.listener.fragment.activity, R.string.e503_user_unavailable);
        this.listener.view.setBackgroundDrawable(this.listener.fragment.activity.getResources().getDrawable(R.drawable.bg_sc_button));
        // The registration flag is not changed, so in mode 1 the label reflects the state from
        // before the request. Other modes show the register label.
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
