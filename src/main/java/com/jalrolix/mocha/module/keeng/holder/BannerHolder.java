/*
 * Sets up a horizontal carousel of banner items inside a detail list row, with a pager indicator
 * and a timer that moves one page every 6 seconds. The item list lives in the holder: updateItems
 * refills it and hands it to the sliding adapter, and the timer reads its size to know where to
 * turn around.
 */
package com.jalrolix.mocha.module.keeng.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.home.adapter.SlidingBannerAdapter;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.ui.view.indicator.OverflowPagerIndicator;
import com.jalrolix.mocha.ui.view.indicator.PagerIndicatorAttacher;

import java.util.ArrayList;
import java.util.List;

public class BannerHolder extends DetailViewHolder {
    /**
     * Shared by updateItems and the scroll timer; the timer skips a tick while the list is empty.
     */
    private ArrayList<Object> items;
    private SlidingBannerAdapter adapter;
    private OverflowPagerIndicator indicator;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll step of the timer: 0 before the first tick, then +1 or -1.
     */
    private int direction;

    public BannerHolder(Context context, KeengItemListener listener, View view) {
        super(view);
        recyclerView = view.findViewById(R.id.recycler_top);
        indicator = view.findViewById(R.id.indicator_top);
        items = new ArrayList<>();
        layoutManager = new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        adapter = new SlidingBannerAdapter(context, listener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        indicator.attachToRecyclerView(recyclerView);
        new PagerIndicatorAttacher(indicator).attachToRecyclerView(recyclerView);
        // auto-scrolls back and forth between the banners every 6 seconds
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Returning here ends the loop because the next tick is not posted.
                if (recyclerView == null) return;
                if (ListUtils.isNotEmpty(items)) {
                    try {
                        int p = layoutManager.findFirstVisibleItemPosition();
                        // The carousel goes back and forth. For 3 items, the first ticks scroll to
                        // 1 and then 2. At p=2 the direction turns to -1, so the next ticks go to
                        // 1 and then 0. At p=0 the direction turns back to +1.
                        if (direction == 0) {
                            direction = 1;
                        } else if (p == 0 && direction == -1) {
                            direction = 1;
                        } else if (p == items.size() - 1 && direction == 1) {
                            direction = -1;
                        }
                        int position = p + direction;
                        layoutManager.smoothScrollToPosition(recyclerView, null, position);
                        indicator.onPageSelected(position);
                    } catch (Exception ignored) {
                    }
                }
                // Reposts itself on every tick, even an empty one, so the carousel starts moving
                // as soon as items arrive.
                recyclerView.postDelayed(this, 6000);
            }
        }, 6000);
    }

    /**
     * The list argument must not be null, because addAll throws on null.
     */
    public void updateItems(List<AllModel> list) {
        items.clear();
        items.addAll(list);
        adapter.updateItems(items);
    }
}
