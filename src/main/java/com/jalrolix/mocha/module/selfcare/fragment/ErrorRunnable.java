/*
 * Restores a package action button after its request fails. The gray processing background goes
 * back to the normal button background, the label returns to the action the package still offers,
 * and no toast is shown.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.widget.TextView;

import com.lumitel.superapp.R;

class ErrorRunnable implements Runnable {
    final SCRegisterErrorListener listener;

    ErrorRunnable(SCRegisterErrorListener registerErrorListener) {
        this.listener = registerErrorListener;
    }

    @Override
    public void run() {
        this.listener.view.setBackgroundDrawable(this.listener.fragment.activity.getResources().getDrawable(R.drawable.bg_sc_button));
        // The registration flag is left as it was, so in mode 1 a registered package again offers
        // unsubscribe and any other package offers subscribe. Other modes show the register label.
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
