/*
 * Supplies the pages and tab views of a pager from a list of titles: every page is a
 * SettingEventFragment, and every tab is a custom view showing its title. The page count is the
 * title count, and getItem picks the fragment's argument from the position: 1 for page 0, 2 for
 * page 1 and 3 for any later page. FragmentStatePagerAdapter calls getItem whenever it needs to
 * create a page fragment.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.fragment.setting.SettingEventFragment;
import app.util.Logger;

import java.util.ArrayList;

public class TabPagerAdapter2 extends FragmentStatePagerAdapter {
    private static final String TAG = "y";
    private Context context;
    private ArrayList<String> titles = new ArrayList<>();

    public TabPagerAdapter2(FragmentManager fm, Context context, ArrayList<String> titles, ArrayList<AvatarModel> listAlbumAvatar) {
        super(fm);
        // Keeps the caller's title list by reference; getCount and getPageTitle both read from it.
        this.titles = titles;
        this.context = context;
    }

    /**
     * Each tab is one third of the screen's short side wide; for example, a 1080 px short side
     * gives 360 px tabs. The application context must be an ApplicationController. The view is
     * inflated with no parent, so its layout params are set here.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        int width = ((ApplicationController) context.getApplicationContext()).getScreenShortSide() / 3;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
        TextView name = v.findViewById(R.id.custom_text);
        name.setText(getPageTitle(position));
        return v;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Logger.debug(TAG, "getItem: " + position);
        if (position == 0) {
            return SettingEventFragment.newInstance(1);
        } else if (position == 1) {
            return SettingEventFragment.newInstance(2);
        }
        // Every position past 1 gets the same argument, 3.
        return SettingEventFragment.newInstance(3);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
