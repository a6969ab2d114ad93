// Stand-in for the app's custom build of BottomNavigationBar (com.ashokvarma.android:bottom-navigation-bar; the served 2.2.0 lacks
// members this build is called with: getBottomNavigationTabs, getBottomNavigationItems, bindTabWithData (rebind a tab to a
// changed item), BottomNavigationItem.setIcon, BottomNavigationTab.setStateImage): the bar of tabs.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Tabs share the width equally. Tapping a tab, or selecting it with selectTab, marks it selected and
 * tells the listener: the new position is selected and the old one unselected, or the same
 * position is reselected.
 */
public class BottomNavigationBar extends FrameLayout {
    public static final int MODE_FIXED = 1;
    public static final int BACKGROUND_STYLE_STATIC = 1;

    private static final int DEFAULT_ACTIVE_COLOR = Color.parseColor("#3F51B5");
    private static final int DEFAULT_INACTIVE_COLOR = Color.LTGRAY;

    private final LinearLayout container;
    private final ArrayList<BottomNavigationItem> items = new ArrayList<>();
    private final ArrayList<BottomNavigationTab> tabs = new ArrayList<>();
    private int mode;
    private int backgroundStyle;
    private int selectedPosition = -1;
    private OnTabSelectedListener tabSelectedListener;

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (56 * getResources().getDisplayMetrics().density)));
    }

    /**
     * Mode is stored but never read here, so every tab takes an equal share of the width; the
     * library lays out shifting-mode tabs differently from fixed ones.
     */
    public BottomNavigationBar setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public BottomNavigationBar setBackgroundStyle(int backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
        return this;
    }

    public void clearAll() {
        container.removeAllViews();
        items.clear();
        tabs.clear();
        selectedPosition = -1;
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    /**
     * Builds one tab per added item and selects the first one, without telling the listener.
     */
    public void initialise() {
        container.removeAllViews();
        tabs.clear();
        selectedPosition = -1;
        if (backgroundStyle == BACKGROUND_STYLE_STATIC || getBackground() == null) setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            BottomNavigationTab tab = new BottomNavigationTab(getContext());
            tab.bind(items.get(i), DEFAULT_ACTIVE_COLOR, DEFAULT_INACTIVE_COLOR);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position, true);
                }
            });
            tabs.add(tab);
            container.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        if (!tabs.isEmpty()) select(0, false);
    }

    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
        return this;
    }

    public void selectTab(int position) {
        select(position, true);
    }

    public void bindTabWithData(BottomNavigationTab tab, BottomNavigationItem item) {
        tab.bind(item, DEFAULT_ACTIVE_COLOR, DEFAULT_INACTIVE_COLOR);
    }

    public ArrayList<BottomNavigationTab> getBottomNavigationTabs() {
        return tabs;
    }

    public ArrayList<BottomNavigationItem> getBottomNavigationItems() {
        return items;
    }

    private void select(int position, boolean callListener) {
        if (position < 0 || position >= tabs.size()) return;
        int old = selectedPosition;
        if (old != position) {
            if (old >= 0) tabs.get(old).setStateImage(false);
            tabs.get(position).setStateImage(true);
            TextBadgeItem badge = items.get(position).getBadgeItem();
            if (badge != null) badge.onTabSelected();
            selectedPosition = position;
        }
        if (!callListener || tabSelectedListener == null) return;
        if (old == position) {
            tabSelectedListener.onTabReselected(position);
        } else {
            tabSelectedListener.onTabSelected(position);
            if (old >= 0) tabSelectedListener.onTabUnselected(old);
        }
    }
}
