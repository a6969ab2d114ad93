/*
 * Supplies the fragments of a search ViewPager from lists filled by the add methods: fragments,
 * titles and optional integer ids, all indexed by page position. setSearchListener forwards a
 * key-search change to every SearchFragment page. setPrimaryItem asks a DynamicHeightViewPager to
 * measure the page that becomes current, once per new position.
 */
package com.jalrolix.mocha.module.search.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.keeng.widget.BaseFragmentPagerAdapter;
import com.jalrolix.mocha.module.search.event.KeySearchChangeEvent;
import com.jalrolix.mocha.module.search.fragment.SearchFragment;
import com.jalrolix.mocha.v5.widget.DynamicHeightViewPager;

import java.util.ArrayList;
import java.util.List;

public class SearchPagerAdapter extends BaseFragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Only addFragmentWithId fills this list, so ids lines up with page positions only when every
     * page was added that way. getIdAt throws for a position that has no id, and getPositionOfId
     * returns -1 for an unknown id.
     */
    private final List<Integer> ids = new ArrayList<>();
    /**
     * The last position that was measured. -1 means none yet, so the first primary page always
     * passes the position check.
     */
    private int currentPosition = -1;

    public SearchPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public void addFragmentWithId(Fragment fragment, String title, int id) {
        fragments.add(fragment);
        titles.add(title);
        this.ids.add(id);
    }

    @Override
    public String getPageTitle(int position) {
        return titles.get(position);
    }

    public int getPositionOfId(int id) {
        return ids.indexOf(id);
    }

    public int getIdAt(int position) {
        return ids.get(position);
    }

    public synchronized void setSearchListener(KeySearchChangeEvent keySearch) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof SearchFragment) {
                SearchFragment searchFragment = (SearchFragment) fragment;
                searchFragment.onKeySearchUpdated(keySearch);
            }
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int index) {
        // An out-of-range index is logged and returns null instead of throwing.
        try {
            return fragments.get(index);
        } catch (Exception ex) {
            KeengLogger.logException("ViewPagerDetailAdapter", ex);
            return null;
        }

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (position == currentPosition)
            return;

        // Let the pager adapt its height to the newly shown page
        if (container instanceof DynamicHeightViewPager) {
            Fragment fragment = (Fragment) object;
            DynamicHeightViewPager pager = (DynamicHeightViewPager) container;
            // currentPosition is updated only once the page has a view, so a page whose view does
            // not exist yet is measured on a later call for the same position.
            if (fragment != null && fragment.getView() != null) {
                currentPosition = position;
                pager.measureCurrentView(fragment.getView());
            }
        }
    }
}
