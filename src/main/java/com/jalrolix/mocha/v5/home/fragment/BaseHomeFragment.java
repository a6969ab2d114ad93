package com.jalrolix.mocha.v5.home.fragment;

import android.content.Context;
import android.content.res.Resources;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * A home tab page built on BaseTabFragment, with the names its pages use: the layout, the view
 * setup and the tab colour, and canLazyLoad for loading once the page is first shown.
 */
public abstract class BaseHomeFragment extends BaseTabFragment {
    protected final String TAG = getClass().getSimpleName();
    protected ApplicationController application;
    protected Resources res;
    protected boolean isVisibleToUser;
    /**
     * Set by the page once its data has arrived; lazy loading stops from then on.
     */
    protected boolean isDataInitiated;

    public abstract int getResIdView();

    public abstract void initView();

    public abstract int getTabColor();

    @Override
    public int getLayoutId() {
        return getResIdView();
    }

    @Override
    public void initViews() {
        initView();
    }

    @Override
    public int getSelectedColor() {
        return getTabColor();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        application = app;
        res = resources;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    protected boolean canLazyLoad() {
        return isVisibleAndReady() && !isDataInitiated;
    }
}
