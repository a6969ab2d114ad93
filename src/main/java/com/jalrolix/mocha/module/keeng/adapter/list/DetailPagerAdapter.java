/*
 * Holds an ordered list of fragments and their tab titles for a ViewPager. Pages are added with
 * addPage, and both lists grow and shrink together, so an index picks a fragment and its title as
 * a pair.
 */
package com.jalrolix.mocha.module.keeng.adapter.list;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

import java.util.ArrayList;
import java.util.List;

public class DetailPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept parallel with titles: each index holds the fragment for the title at the same index.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public DetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addPage(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public String getPageTitle(int position) {
        return titles.get(position);
    }

    public void removePage(int pos) {
        // An index at or beyond the page count is ignored; otherwise the fragment and its title
        // are removed together so the two lists stay aligned.
        if (fragments.size() <= pos) return;
        fragments.remove(pos);
        titles.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        try {
            // If the index is out of range, the exception is logged and null is returned.
            return fragments.get(i);
        } catch (Exception e) {
            KeengLogger.logException("ViewPagerDetailAdapter", e);
        }

        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the pager rebuild all pages after
        // notifyDataSetChanged, so removed pages disappear.
        return POSITION_NONE;
    }
}
