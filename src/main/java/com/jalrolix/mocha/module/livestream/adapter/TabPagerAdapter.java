/*
 * Keeps fragments and their tab titles in two parallel lists that addFragment fills together, so
 * index i in one list always matches index i in the other. getCount reports the number of
 * fragments added. Pages added after the pager has read the count are not seen until it reads the
 * count again.
 */
package com.jalrolix.mocha.module.livestream.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalrolix.mocha.module.keeng.widget.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends BaseFragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adding both in one call keeps the title and fragment lists the same length and aligned.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public String getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position returns null instead of throwing. getPageTitle has no such
        // guard and throws instead.
        try {
            return fragments.get(position);
        } catch (Exception e) {
            return null;
        }
    }
}
