/*
 * Serves as the base class for the self-care screens. onAttach caches the host activity and its
 * application, and assigns the same application object to three alias fields. onCreateView clears
 * activityCreated and onActivityCreated sets it again. isReadyToLoad combines that flag with the
 * visibility hint and hasData, which subclasses maintain. hideRefresh and hideProgress stop
 * whichever of the two swipe layouts a subclass assigned, and the activity's loading dialog. Back
 * handling goes through TabSelfCareActivity when that is the host.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;

/**
 * Base of the self-care screens: inflates getLayoutId() and keeps the host activity, the
 * application and the pull-to-refresh state.
 */
public abstract class BaseSelfCareFragment extends Fragment {
    /**
     * This is computed from the runtime subclass, so a SelfCareHomeFragment instance gets the tag
     * "SelfCareHomeFragment".
     */
    protected final String tag = getClass().getSimpleName();
    protected final String logTag = tag;

    protected BaseSlidingFragmentActivity activity;
    protected ApplicationController app;
    /**
     * application and applicationController point to the same object as app; subclasses may use
     * any of the three.
     */
    protected ApplicationController application;
    protected ApplicationController applicationController;

    /**
     * A subclass may assign either refresh layout field; hideRefresh stops both and skips any that
     * is null.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected SwipeRefreshLayout refreshLayout;
    protected boolean refreshing;
    protected boolean isRefreshing;
    /**
     * This class never sets hasData. Once a subclass sets it to true, isReadyToLoad returns false.
     */
    protected boolean hasData;
    protected boolean activityCreated;

    public abstract int getLayoutId();

    /**
     * getFragmentTag and getTagName both chain to this method, so overriding getScreenName changes
     * all three values.
     */
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    public String getFragmentTag() {
        return getScreenName();
    }

    public String getTagName() {
        return getFragmentTag();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseSlidingFragmentActivity; any other host makes this cast throw a
        // ClassCastException.
        activity = (BaseSlidingFragmentActivity) getActivity();
        app = (ApplicationController) activity.getApplication();
        application = app;
        applicationController = app;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This resets on every view creation, so a view rebuilt from the back stack is not ready
        // until onActivityCreated runs again.
        activityCreated = false;
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }

    /**
     * True once the view and activity are created, the page is shown to the user and no data has
     * been loaded yet.
     */
    public boolean isReadyToLoad() {
        return activityCreated && getUserVisibleHint() && !hasData && activity != null;
    }

    public void hideRefresh() {
        refreshing = false;
        isRefreshing = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void hideProgress() {
        hideRefresh();
        if (activity != null) {
            // Also closes the activity's blocking loading dialog, which hideRefresh alone leaves
            // open.
            activity.dismissLoadingDialog();
        }
    }

    public void goBack() {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Closes this screen in TabSelfCareActivity's stack without the keyboard handling of
     * onBackPressed; elsewhere it is a normal back press.
     */
    public void handleBackPressed() {
        if (activity instanceof TabSelfCareActivity) {
            ((TabSelfCareActivity) activity).handleBackPress();
        } else {
            goBack();
        }
    }
}
