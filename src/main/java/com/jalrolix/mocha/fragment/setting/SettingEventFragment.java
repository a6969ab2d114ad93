/*
 * A tab pager page for one event type, which keeps its type in the fragment arguments.
 */
package com.jalrolix.mocha.fragment.setting;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A page of TabPagerAdapter2, for one event type.
 */
public class SettingEventFragment extends Fragment {

    /**
     * Stores the type under the key "type", so it survives fragment recreation along with the
     * arguments.
     */
    public static SettingEventFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        SettingEventFragment fragment = new SettingEventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface SettingEventListener {
    }
}
