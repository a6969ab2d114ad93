/*
 * Handles the HTTP response for an intro popup: it closes the loading dialog, parses the JSON body
 * and, when the body holds a popup, shows it as a PopupIntro. The current requested orientation is
 * saved in an OrientationRestoreListener before the popup is shown, so dismissing it puts that
 * orientation back. Every failed check calls onFailure with an empty message, which shows one
 * generic error.
 */
package com.jalrolix.mocha.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.database.model.intro.IntroScreen;
import com.jalrolix.mocha.ui.popup.PopupIntro;
import app.game.iq.http.HttpCallback;

import org.json.JSONObject;

class IntroPopupCallback extends HttpCallback {
    final BaseSlidingFragmentActivity activity;

    /**
     * The handler argument is not stored, and only the activity is kept.
     */
    IntroPopupCallback(DeeplinkHandler deeplinkHandler, BaseSlidingFragmentActivity baseSlidingFragmentActivity) {
        this.activity = baseSlidingFragmentActivity;
    }

    @Override
    public void onFailure(String message) {
        super.onFailure(message);
        this.activity.dismissLoadingDialog();
        this.activity.showErrorRes(R.string.e601_error_but_undefined);
    }

    @Override
    public void onSuccess(String response) throws Exception {
        this.activity.dismissLoadingDialog();
        JSONObject object = new JSONObject(response);
        // optInt reads a missing code as 0, so the request fails, and optString turns an absent
        // popup into an empty string, which also fails.
        if (object.optInt("code") == 200) {
            String popup = object.optString("popup");
            if (!TextUtils.isEmpty(popup)) {
                IntroScreen introScreen = new Gson().fromJson(popup, IntroScreen.class);
                if (introScreen != null) {
                    int orientation = this.activity.getRequestedOrientation();
                    PopupIntro popupIntro = new PopupIntro(this.activity, introScreen);
                    popupIntro.setOnDismissListener(new OrientationRestoreListener(this, orientation));
                    // show the popup in portrait, the previous orientation is restored on dismiss
                    this.activity.setRequestedOrientation(7);
                    popupIntro.show();
                } else {
                    this.onFailure("");
                }
            } else {
                this.onFailure("");
            }
        } else {
            this.onFailure("");
        }
    }
}
