/*
 * Parses the JSON reply to a register request and, on the UI thread, hands it to one of three
 * runnables: success, server failure or parse exception.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.view.View;

import com.android.volley.Response;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.selfcare.dialog.ResultDialog;
import com.jalrolix.mocha.module.selfcare.event.IndexEvent;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;

import app.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class RegisterResponseListener implements Response.Listener<String> {
    final RecommendPackageFragment fragment;
    final ResultDialog dialog;
    final View view;
    final SCPackage scp;

    RegisterResponseListener(RecommendPackageFragment recommendPackageFragment, ResultDialog dialog, View view, SCPackage scPackage) {
        this.fragment = recommendPackageFragment;
        this.dialog = dialog;
        this.view = view;
        this.scp = scPackage;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // A missing errorCode defaults to -1 and so counts as a failure. The message, empty if
            // absent, is toasted whatever the code, so {"errorCode":0,"message":"OK"} toasts OK
            // and then succeeds.
            int errorCode = obj.optInt("errorCode", -1);
            String message = obj.optString("message");
            fragment.activity.showToast(message);
            if (errorCode == 0) {
                // success
                EventBus.getDefault().post(new IndexEvent(4));
                fragment.activity.runOnUiThread(new RegisterSuccessRunnable(this));
            } else {
                fragment.activity.runOnUiThread(new RegisterFailRunnable(this));
            }
        } catch (Exception e) {
            // Malformed JSON ends up here. The dialog is filled directly, and
            // RegisterExceptionRunnable resets the button.
            Logger.d(fragment.tag, "Exception", e);
            dialog.setSuccess(false);
            dialog.setDescription(fragment.activity.getString(R.string.error_feature_provided_in_future));
            fragment.activity.runOnUiThread(new RegisterExceptionRunnable(this));
        }
    }

}
