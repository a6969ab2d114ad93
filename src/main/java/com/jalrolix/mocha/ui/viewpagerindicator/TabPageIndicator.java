/*
 * Builds a row of tabs from the pager's adapter and keeps the row and the pager in step both ways.
 * A tap calls the pager's setCurrentItem, and the page-change listener calls setCurrentItem here,
 * which marks one tab selected, reloads icon images and scrolls that tab toward the middle. Tabs
 * are ImageViews when the adapter implements IconIndicatorProvider and TextViews otherwise.
 * Nothing here watches the adapter, so notifyDataSetChanged must be called whenever its count or
 * titles change.
 */
package com.jalrolix.mocha.ui.viewpagerindicator;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

/**
 * Scrolling row of tabs for a pager: icons when the adapter provides them, titles otherwise.
 * Tapping a tab opens its page, and the tab of the current page is shown selected.
 */
public class TabPageIndicator extends HorizontalScrollView {
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index of the tab drawn selected; it is set only through setCurrentItem.
     */
    private int selectedIndex;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrentItem(position);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(@NonNull ViewPager pager) {
        // Detaches from any previous pager so that its page changes no longer move this indicator.
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) return;
        // 48dp in pixels, used as the width of each icon tab and, divided by four, as the side
        // padding of each title tab; at density 2 that is 96px wide or 24px of padding.
        int size = (int) (getResources().getDisplayMetrics().density * 48);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            View tab;
            if (adapter instanceof IconIndicatorProvider) {
                tab = new ImageView(getContext());
                ((ImageView) tab).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                tabLayout.addView(tab, new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                TextView title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                title.setText(adapter.getPageTitle(i));
                title.setPadding(size / 4, 0, size / 4, 0);
                tab = title;
                tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // index is a final copy made on each pass, so each tab's lambda opens its own page.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(index));
        }
        // Clamps the pager's current item into range: current 5 with 3 pages selects 2, and with
        // no pages it selects 0, which matches no tab.
        setCurrentItem(Math.min(viewPager.getCurrentItem(), Math.max(0, adapter.getCount() - 1)));
    }

    public void setCurrentItem(int item) {
        selectedIndex = item;
        // The inequality stops a loop, because the pager's setCurrentItem fires onPageSelected,
        // which calls back here with an item already equal to the current one.
        if (viewPager != null && viewPager.getCurrentItem() != item) viewPager.setCurrentItem(item);
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            boolean selected = i == selectedIndex;
            tab.setSelected(selected);
            if (tab instanceof ImageView && adapter instanceof IconIndicatorProvider) {
                showIcon((ImageView) tab, ((IconIndicatorProvider) adapter).getIconIndicator(i), selected);
            }
        }
        View selectedTab = tabLayout.getChildAt(selectedIndex);
        if (selectedTab != null) {
            // Centres the tab: tab left 300, tab width 96 and view width 400 give a scroll x of
            // 148; HorizontalScrollView clamps values past either end.
            smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
        }
    }

    private void showIcon(ImageView view, IconIndicator icon, boolean selected) {
        if (icon == null) {
            view.setImageDrawable(null);
            return;
        }
        String url = selected ? icon.getSelectedIconUrl() : icon.getIconUrl();
        if (!TextUtils.isEmpty(url)) {
            Glide.with(view).load(url).into(view);
        } else {
            view.setImageResource(selected ? icon.getSelectedIconRes() : icon.getIconRes());
        }
        // Unselected icons are dimmed to half alpha only when the selected and normal drawable ids
        // are equal, which includes url-only icons where both ids are 0.
        view.setAlpha(selected || icon.getSelectedIconRes() != icon.getIconRes() ? 1f : 0.5f);
    }
}
