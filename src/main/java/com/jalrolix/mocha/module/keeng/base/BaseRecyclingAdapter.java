package com.jalrolix.mocha.module.keeng.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * The recycling view pager whose pages are built by getItemView.
 */
public abstract class BaseRecyclingAdapter extends BaseViewPagerAdapter {

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }
}
