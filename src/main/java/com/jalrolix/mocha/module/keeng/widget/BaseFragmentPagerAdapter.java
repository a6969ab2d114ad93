package com.jalrolix.mocha.module.keeng.widget;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager of fragment pages; the pages learn that they are shown through setUserVisibleHint.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }
}
