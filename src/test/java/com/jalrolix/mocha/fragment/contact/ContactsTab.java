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
    /** The contacts page's list, laid out (the home tabs are rebuilt when the phone book is read again). */
    public static RecyclerView list(HomeActivity home) {
        layout(home.getWindow().getDecorView());
        RecyclerView list = find(home).getView().findViewById(R.id.recycler_view);
        layout(list);
        return list;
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

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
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
