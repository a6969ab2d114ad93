/*
 * Serves ViewPager pages from an ordered list of TabItem entries, each supplying a fragment and a
 * title. The ViewPager and TabLayout passed to the constructor are not stored. addTab and
 * removeTab only change the list, so callers must call notifyDataSetChanged before the pager
 * reflects the change.
 */
package com.jalrolix.mocha.module.news.category.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.module.newsdetail.model.TabItem;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private List<TabItem> tabs = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm, ViewPager viewPager, TabLayout tabLayout) {
        super(fm);
    }

    public void addTab(TabItem tab) {
        this.tabs.add(tab);
    }

    public void removeTab(int position) {
        // The argument is an index, so an out-of-range position throws IndexOutOfBoundsException.
        this.tabs.remove(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            return super.instantiateItem(container, position);
        } catch (Exception e) {
            // A page that cannot be added to the container is reported to the caller.
            throw e;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages,
        // so added or removed tabs show up at the cost of rebuilding fragments.
        return POSITION_NONE;
    }
}
