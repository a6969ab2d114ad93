package com.jalrolix.mocha.adapter;

import android.app.Activity;

import com.jalrolix.mocha.holder.DataPackageDetailHolder;

import java.util.ArrayList;

/**
 * The data package list: one box per group with its package cards side by side, each card's
 * button handing its package to the listener, and the service's description under the last box.
 */
public class DataPackagesAdapter extends DataPackageAdapter {

    public DataPackagesAdapter(Activity activity, ArrayList<Object> groups, DataPackageDetailHolder.OnPackageClickListener listener) {
        super(activity, groups, listener::onPackageClick);
    }

    public void setDescription(String description) {
        setFooterText(description);
    }
}
