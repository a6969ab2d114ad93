package com.jalrolix.mocha.fragment.contact;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.HomeActivity;
import com.lumitel.superapp.R;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The contacts page of the home screen's chat tab, as the user sees it. */
public final class ContactsTab {
    /** The contacts page's list as the window lays it out (the home tabs are rebuilt when the phone book is read again). */
    public static RecyclerView list(HomeActivity home) {
        layout(home.getWindow().getDecorView());
        return find(home).getView().findViewById(R.id.recycler_view);
    }

    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    public static int rowsWith(RecyclerView list, String text) {
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) if (view.isShown()) rows++;
        }
        return rows;
    }

    /** Lets the window lay the view out again at the device's own size, as a frame of the app does. */
    public static void layout(View view) {
        view.requestLayout();
        ShadowLooper.idleMainLooper();
    }

    private static HomeContactFragment find(HomeActivity home) {
        ArrayList<Fragment> queue = new ArrayList<>(home.getSupportFragmentManager().getFragments());
        while (!queue.isEmpty()) {
            Fragment f = queue.remove(0);
            if (f instanceof HomeContactFragment) return (HomeContactFragment) f;
            if (f.isAdded()) queue.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no contacts page");
    }
}
