package com.jalrolix.mocha.ui.tabvideo;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.di.component.VideoComponentImpl;
import app.di.component.VideoPresenterModule;
import app.di.component.VideoPresenterView;
import app.di.component.VideoTabInjector;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;

/**
 * Base for video-tab fragments: holds the host activity and the application, and builds the
 * injector for this fragment in onCreate, as BaseActivity does for activities.
 */
public abstract class BaseVideoFragment extends Fragment implements VideoPresenterView {

    protected final String logTag = getClass().getSimpleName();
    protected BaseSlidingFragmentActivity activity;
    protected ApplicationController app;
    protected VideoTabInjector injector;
    /**
     * Set once a tab host has taken this fragment; it then loads only while it is the shown tab.
     */
    protected boolean fragmentRequested;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (BaseSlidingFragmentActivity) context;
        app = (ApplicationController) activity.getApplication();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (app == null) {
            app = ApplicationController.getInstance();
        }
        injector = VideoComponentImpl.builder()
                .videoModule(new VideoPresenterModule(this))
                .appComponent(app.getAppComponent()).build();
    }

    protected boolean isVisibleForLoad() {
        return isAdded() && (!fragmentRequested || getUserVisibleHint());
    }
}
