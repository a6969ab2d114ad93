/*
 * Pager adapter that keeps fragments and tab titles in two lists. addFragment keeps the lists
 * index-aligned, and count, items and titles are read by position.
 */
package com.jalrolix.mocha.module.newsdetail.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Call in display order. Each call appends to both lists, so position i gives fragment i and
     * title i.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

@Override
public int getCount() {
    return fragments.size();
}

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position yields null rather than an exception.
        if (position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
