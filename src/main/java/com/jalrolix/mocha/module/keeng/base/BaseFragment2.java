package com.jalrolix.mocha.module.keeng.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.ui.tabvideo.listener.OnInternetChangedListener;

/**
 * Base of the module screens: inflates the layout the screen names, keeps its host activity, logs
 * the screen when it resumes, and tells the screen when the network is back (the screens register
 * with the app's VideoTabNotifier for that).
 */
public abstract class BaseFragment2 extends Fragment implements OnInternetChangedListener {
    public final String tag = getClass().getSimpleName();
    protected final String TAG = tag;
    public final String logTag = tag;
    public BaseSlidingFragmentActivity activity;
    protected BaseSlidingFragmentActivity mActivity;
    protected BaseSlidingFragmentActivity hostActivity;
    protected Context context;
    protected Toolbar toolbar;
    protected SwipeRefreshLayout refreshLayout;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected boolean refreshing;
    protected boolean isRefreshing;
    protected boolean isRefresh;
    protected boolean dataLoaded;
    protected boolean userVisible;
    /**
     * Set once the screen's views exist, cleared when they are destroyed.
     */
    protected boolean viewReady;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof BaseSlidingFragmentActivity) {
            activity = (BaseSlidingFragmentActivity) context;
            mActivity = activity;
            hostActivity = activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getLayoutResource();
        if (layout == 0) return null;
        View view = inflater.inflate(layout, container, false);
        viewReady = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        viewReady = false;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) activity.onStringSignal(getScreenName());
    }

    public int getLayoutResource() {
        return getLayoutId();
    }

    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    public String getScreenName() {
        return getTagName();
    }

    public String getTagName() {
        return getFragmentTag();
    }

    public String getFragmentTag() {
        return getName();
    }

    public String getName() {
        return getFragmentName();
    }

    public String getFragmentName() {
        return getTitle();
    }

    public String getTitle() {
        return tag;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    /**
     * True once the views exist and the screen is the one the user sees.
     */
    public boolean isReadyToLoad() {
        return viewReady && isAdded() && getUserVisibleHint();
    }

    /**
     * Closes this screen: the host takes it off (TabKeengActivity removes the top screen).
     */
    public void onBackPressed() {
        if (activity != null && !activity.isFinishing()) activity.onBackPressed();
    }

    public void onBack() {
        onBackPressed();
    }

    public void closeFragment() {
        onBackPressed();
    }

    public void goBack() {
        onBackPressed();
    }

    public void onBackClicked() {
        onBackPressed();
    }

    public void openHomeActivity() {
        if (activity != null) activity.openHomeActivity();
    }

    protected void stopRefreshing() {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
    }

    public void hideRefresh() {
        refreshing = false;
        isRefreshing = false;
        isRefresh = false;
        stopRefreshing();
    }

    public void stopRefresh() {
        hideRefresh();
    }

    /**
     * The network is back: each screen reloads what it could not load (under the name it uses).
     */
    @Override
    public void onInternetChanged() {
        onVisibleRefresh();
        onConnectivityChanged();
        onNetworkReconnected();
        onFragmentShown();
        loadIfEmpty();
    }

    public void onVisibleRefresh() {
    }

    public void onConnectivityChanged() {
    }

    public void onNetworkReconnected() {
    }

    public void onFragmentShown() {
    }

    public void loadIfEmpty() {
    }
}
