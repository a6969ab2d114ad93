package com.jalrolix.mocha.module.tiin.home.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide the fragments to show in ViewPager.
 */
public class TiinTabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * fragments and titles are parallel lists; index i in one matches index i in the other.
     */
    private List<Fragment> fragments;

    private List<String> titles;

    /**
     * Constructor.
     *
     * @param fragmentManager Instance of FragmentManager
     */
    public TiinTabPagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    /**
     * Add a fragment to be displayed in a tab.
     *
     * @param fragment a instance of Fragment
     * @param title    the tab title
     */
    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public String getPageTitle(int position) {
        return titles.get(position);

    }

    /**
     * Removes from both lists so they stay aligned. An out-of-range position throws.
     */
    public void removeFragment(int position) {
        fragments.remove(position);
        titles.remove(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(final int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every page be recreated on notifyDataSetChanged, so added
        // or removed tabs show up.
        return POSITION_NONE;
    }
}
