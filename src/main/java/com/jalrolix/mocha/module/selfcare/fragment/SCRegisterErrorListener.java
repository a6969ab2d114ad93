/*
 * Handles a failed package registration request by showing the Volley error's message as a toast,
 * then posting an ErrorRunnable on the UI thread. That runnable receives this listener, along with
 * the fragment, view and package it holds.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;

class SCRegisterErrorListener implements Response.ErrorListener {
    final SCRegisterPackageFragment fragment;
    final View view;
    final SCPackage scPackage;

    SCRegisterErrorListener(SCRegisterPackageFragment scRegisterPackageFragment, View view, SCPackage scPackage) {
        this.fragment = scRegisterPackageFragment;
        this.view = view;
        this.scPackage = scPackage;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.fragment.activity.showToast(error.getMessage());
        this.fragment.activity.runOnUiThread(new ErrorRunnable(this));
    }
}
