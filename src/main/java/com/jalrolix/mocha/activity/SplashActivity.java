/*
 * Entry screen that waits for the account to load, either already loaded at onCreate or later
 * signalled by an InitReengAccountEvent on EventBus. A valid account leads straight to
 * HomeActivity. Otherwise it logs in anonymously, subscribes to sticky-banner callbacks and goes
 * home when onConfigTabChange arrives; a failed login shows an error and closes the screen.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import api.callback.ResultCallback;
import app.chat.home.StickyBannerListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.ListenerHub;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class SplashActivity extends BaseSlidingFragmentActivity implements StickyBannerListener {

    private static final String TAG = SplashActivity.class.getSimpleName();
    ApplicationController application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (ApplicationController) getApplication();
        Logger.info(TAG, "isLoad ReengAccount Done: " + application.getAccountBusinessSafe().isAccountLoaded());
        // The EventBus subscription is needed only when the account is not yet loaded; onDestroy
        // unregisters in both cases.
        if(application.getAccountBusinessSafe().isAccountLoaded())
            onReengAccountLoaded();
        else{
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK makes HomeActivity the root of a fresh task, which removes this
     * screen from it. The exit transition is cleared on Lollipop and later, where window
     * transitions exist.
     */
    private void gotoHomeActivity() {
        Logger.info(TAG, "postDelayed gotoHomeActivity");
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(null);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info("SplashActivity", "ondestroy");
        ListenerHub.getInstance().removeStickyBannerListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread even when it is posted from another
     * thread, so the login and navigation start there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitReengAccountEvent(InitReengAccountEvent event){
        Logger.info(TAG, "onInitReengAccountEvent");
        onReengAccountLoaded();
    }

    public void onReengAccountLoaded(){
        Logger.info(TAG, "onLoadedReengAccount");
        // Only a missing or invalid account triggers the anonymous login; a valid one goes home at
        // once.
        if(!application.getAccountBusinessSafe().isValidAccount()){
            Logger.info(TAG, "login anonymous");
            application.getAppComponent().getAccountApi().loginAnonymous("ANONYMOUS_LOGIN_KEY_PLACEHOLDER", new ResultCallback<String>() {
                @Override
                public void onComplete() {
                    dismissLoadingDialog();
                }

                @Override
                public void onResult(String code, String response) throws JSONException {
                    // Navigation does not happen here; it waits for the sticky-banner listener's
                    // onConfigTabChange, which calls gotoHomeActivity.
                    ListenerHub.getInstance().addStickyBannerListener(SplashActivity.this);
                    application.getSettingBusiness().setLoginAnonymous(true);
                }

                @Override
                public void onError(String message) {
                    Logger.error("SplashActivity", "error:" + message);
                    // Without a guest session there is no home to open: the user is told, and the
                    // start ends so that opening the app again tries once more.
                    showErrorRes(R.string.e601_error_but_undefined);
                    finish();
                }
            });
        } else {
            Logger.info(TAG, "goto home");
            gotoHomeActivity();
        }
    }
    /**
     * Only the tab-change callback leads anywhere; this one and onConfigLoaded do nothing.
     */
    @Override
    public void onConfigFailed() {
    }

    @Override
    public void onConfigLoaded() {
    }

    @Override
    public void onConfigTabChange() {
        Logger.info(TAG, "onconfigtabchange");
        gotoHomeActivity();
    }
    /**
     * Carries no data; posting it on the default EventBus is the signal that the account has
     * loaded.
     */
    public static class InitReengAccountEvent {

    }
}
