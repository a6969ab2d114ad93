/*
 * Handles a failed register request. It marks the shared ResultDialog as failed with a generic
 * description, then posts RegisterErrorRunnable to the UI thread to restore the action button. Its
 * fields are package-private so that the runnable can read them.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.selfcare.dialog.ResultDialog;

class RegisterErrorListener implements Response.ErrorListener {
    final RecommendPackageFragment fragment;
    final ResultDialog dialog;
    final View view;

    RegisterErrorListener(RecommendPackageFragment recommendPackageFragment, ResultDialog dialog, View view) {
        this.fragment = recommendPackageFragment;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dialog.setSuccess(false);
        dialog.setDescription(fragment.activity.getString(R.string.error_feature_provided_in_future));
        fragment.activity.runOnUiThread(new RegisterErrorRunnable(this));
    }
}
