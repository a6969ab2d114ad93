/*
 * Moves the indicator to the first visible item of a list each time its scrolling settles, using a
 * scroll listener added to that list.
 */
package com.jalrolix.mocha.ui.view.indicator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps an indicator on the item a horizontal list settles on after a swipe.
 */
public class PagerIndicatorAttacher {
    private final OverflowPagerIndicator indicator;

    public PagerIndicatorAttacher(OverflowPagerIndicator indicator) {
        this.indicator = indicator;
    }

    public void attachToRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Positions are read only once scrolling has settled.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                // Lists with other layout managers never move the indicator.
                if (rv.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
                    int position = manager.findFirstCompletelyVisibleItemPosition();
                    // Falls back to the first partly visible item when none is fully visible; with
                    // no visible item at all, the indicator is left alone.
                    if (position == RecyclerView.NO_POSITION) position = manager.findFirstVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) indicator.onPageSelected(position);
                }
            }
        });
    }
}
