/*
 * Supplies the pages of a tabbed pager: one ExchangeListFragment per title, its index taken from
 * the tab position, with the title list giving both the page count and the tab labels.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.accumulate.ui.ExchangeListFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> titles = new ArrayList();

    public TabPagerAdapter(FragmentManager fm, Context context, ArrayList<String> listTitles) {
        super(fm);
        this.titles = listTitles;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 map to fragments 0 and 1, and every later position gets fragment 2, so
        // a fourth title would show a second copy of page 2.
        if (position == 0) {
            return ExchangeListFragment.newInstance(0);
        } else if (position == 1) {
            return ExchangeListFragment.newInstance(1);
        } else {
            return ExchangeListFragment.newInstance(2);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


}
