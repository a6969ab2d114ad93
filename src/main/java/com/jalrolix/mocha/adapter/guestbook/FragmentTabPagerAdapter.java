/*
 * Supplies the fragments for a tabbed pager. The titles list sets both the tab count and the tab
 * labels. Every tab is a VoteListFragment, built with 0 for position 0 and with 1 for every later
 * position. As a state pager adapter, it may have fragments of off-screen tabs destroyed and
 * rebuilt through getItem.
 */
package com.jalrolix.mocha.adapter.guestbook;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.guestbook.ui.VoteListFragment;
import app.util.Logger;

import java.util.ArrayList;

public class FragmentTabPagerAdapter extends FragmentStatePagerAdapter {
    private static final String logTag = "c";
    private ArrayList<String> titles = new ArrayList<>();

    public FragmentTabPagerAdapter(FragmentManager fm, Context context, ArrayList<String> titles) {
        super(fm);
        this.titles = titles;
    }

    /**
     * The pager only picks up the new count and labels after notifyDataSetChanged is called.
     */
    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Logger.d(logTag, "getItem: " + position);
        // Any position past 0 gets the same argument, e.g. tabs 1, 2 and 3 all build
        // newInstance(1).
        if (position == 0) {
            return VoteListFragment.newInstance(0);
        } else {
            return VoteListFragment.newInstance(1);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
