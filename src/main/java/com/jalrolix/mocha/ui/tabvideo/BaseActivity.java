/*
 * Base screen for the video tab. On creation it keeps the ApplicationController and builds a
 * dependency component from the app's component plus a module bound to this screen as the
 * presenter view; subclasses then read component, app and alive.
 */
package com.jalrolix.mocha.ui.tabvideo;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.di.component.VideoComponentImpl;
import app.di.component.VideoPresenterModule;
import app.di.component.VideoPresenterView;
import app.di.component.VideoTabInjector;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;

public class BaseActivity extends BaseSlidingFragmentActivity implements VideoPresenterView {

    protected VideoTabInjector component;
    protected ApplicationController app;
    protected boolean alive;

    @Override
    public ApplicationController getApplicationController() {
        return app;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (ApplicationController) getApplication();
        component = VideoComponentImpl.builder()
                .videoModule(new VideoPresenterModule(this))
                .appComponent(app.getAppComponent()).build();

        // alive is true from the end of onCreate until onDestroy.
        alive = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        alive = false;
    }
}
