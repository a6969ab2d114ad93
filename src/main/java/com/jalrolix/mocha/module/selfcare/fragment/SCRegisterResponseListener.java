/*
 * Parses a package registration reply as JSON and toasts its "message". On errorCode 0 it posts
 * IndexEvent(4) on the default EventBus and runs SuccessRunnable on the UI thread. Any other code
 * runs UnavailableRunnable. A reply that cannot be parsed is logged, shows a generic error and
 * runs UndefinedErrorRunnable.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.view.View;

import com.android.volley.Response;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.selfcare.event.IndexEvent;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;

import app.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class SCRegisterResponseListener implements Response.Listener<String> {
    final SCRegisterPackageFragment fragment;
    final View view;
    final SCPackage scPackage;

    SCRegisterResponseListener(SCRegisterPackageFragment scRegisterPackageFragment, View view, SCPackage scPackage) {
        this.fragment = scRegisterPackageFragment;
        this.view = view;
        this.scPackage = scPackage;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing errorCode becomes -1 and counts as a failure; {"message":"x"} toasts x and
            // runs UnavailableRunnable.
            int errorCode = jsonObject.optInt("errorCode", -1);
            // A missing message gives an empty string, so the toast still runs.
            String message = jsonObject.optString("message");
            this.fragment.activity.showToast(message);
            if (errorCode == 0) {
                EventBus.getDefault().post(new IndexEvent(4));
                this.fragment.activity.runOnUiThread(new SuccessRunnable(this));
                // Returning here keeps the success path from also running UnavailableRunnable.
                return;
            }
            this.fragment.activity.runOnUiThread(new UnavailableRunnable(this));
        } catch (Exception e) {
            Logger.error(this.fragment.logTag, "Exception", e);
            this.fragment.activity.showError(R.string.e601_error_but_undefined);
            this.fragment.activity.runOnUiThread(new UndefinedErrorRunnable(this));
        }
    }
}
