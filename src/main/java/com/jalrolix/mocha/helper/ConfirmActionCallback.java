/*
 * Starts the OTP step of a package purchase once the user confirms: it shows a loading dialog and
 * asks AvnoHelper to create an OTP for the stored number. VerifyCallback, PackageOtpDialog and the
 * OTP listeners later read its handler, activity, controller and number through this object.
 */
package com.jalrolix.mocha.helper;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

class ConfirmActionCallback implements ValueCallback3<Object> {
    final BaseSlidingFragmentActivity activity;
    final ApplicationController controller;
    final DeeplinkHandler handler;
    final String number;

    ConfirmActionCallback(DeeplinkHandler deeplinkHandler, BaseSlidingFragmentActivity baseSlidingFragmentActivity, ApplicationController applicationController, String number) {
        this.handler = deeplinkHandler;
        this.activity = baseSlidingFragmentActivity;
        this.controller = applicationController;
        this.number = number;
    }

    @Override
    public void onValue(Object object) {
        this.activity.showLoadingDialogRes("", R.string.loading);
        // The confirmed value is ignored, and only the stored number is sent.
        AvnoHelper.getInstance(this.controller).createOtp(String.valueOf(this.number), new VerifyCallback(this));
    }
}
