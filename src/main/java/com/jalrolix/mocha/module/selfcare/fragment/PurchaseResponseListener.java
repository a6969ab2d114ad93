/*
 * Handles the text reply to a buy, register or unsubscribe request from PackageDetailFragment. The
 * reply is read as JSON, its message is shown to the user, and errorCode 0 means success. Success
 * posts a sticky IndexEvent(4), which MyPackageFragment2 turns into a refresh of its tabs, then
 * runs PurchaseSuccessTask. Other codes run PurchaseFailureTask, and any exception shows the
 * failure dialog and runs PurchaseParseErrorTask.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import com.android.volley.Response;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.selfcare.dialog.ResultDialog;
import com.jalrolix.mocha.module.selfcare.event.IndexEvent;

import app.util.Logger;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class PurchaseResponseListener implements Response.Listener<String> {
    final ResultDialog dialog;
    final PackageDetailFragment fragment;

    PurchaseResponseListener(PackageDetailFragment fragment, ResultDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // A missing errorCode defaults to -1, so a reply like {"message":"x"} takes the
            // failure path.
            int errorCode = obj.optInt("errorCode", -1);
            String desc = obj.optString("message");
            fragment.activity.showMessage(desc);
            if (errorCode == 0) {
                // tell the package lists to reload
                EventBus.getDefault().postSticky(new IndexEvent(4));
                fragment.activity.runOnUiThread(new PurchaseSuccessTask(this));
            } else {
                fragment.activity.runOnUiThread(new PurchaseFailureTask(this));
            }
        } catch (Exception ex) {
            Logger.d(fragment.tag, "Exception", ex);
            dialog.setSuccess(false);
            dialog.setDescription(fragment.activity.getString(R.string.error_feature_provided_in_future));
            dialog.show();
            fragment.activity.runOnUiThread(new PurchaseParseErrorTask(this));
        }
    }
}
