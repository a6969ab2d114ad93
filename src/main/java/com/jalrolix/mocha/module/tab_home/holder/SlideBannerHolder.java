/*
 * Runs an auto-scrolling horizontal banner carousel with a page indicator. The constructor gives
 * the adapter a list the holder owns, sets up the layout manager and indicator, and posts the
 * first scroll tick. The tick reschedules itself every 3 or 6 seconds, depending on shortInterval.
 * A touch on the list pauses the ticks, and bind refills the shared list from one of three model
 * types and returns to the first page.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.listener.ReplaceListener;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.category.wrapper.MovieTabItem;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.home.adapter.SlideBannerAdapter;
import com.jalrolix.mocha.module.tabhome.model.HomeContent;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;
import com.jalrolix.mocha.ui.view.indicator.OverflowPagerIndicator;
import com.jalrolix.mocha.ui.view.indicator.PagerIndicatorAttacher;

import java.util.ArrayList;

public class SlideBannerHolder extends BaseRecyclerAdapter.BaseViewHolder {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.indicator)
    OverflowPagerIndicator indicator;

    /**
     * Handed to the adapter once in the constructor; bind changes its contents in place and then
     * notifies the adapter.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private SlideBannerAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * 0 until the first tick, then +1 or -1; it flips only at either end of the list.
     */
    private int direction;
    private boolean shortInterval;
    // Scrolls the banner back and forth, reversing at either end, then reschedules itself
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (recyclerView == null || layoutManager == null) {
                return;
            }

            if (ListUtils.isNotEmpty(items) && items.size() > 1) {
                try {
                    int currentPosition = layoutManager.findFirstVisibleItemPosition();
                    // Example with 3 items, starting on page 0: ticks go to 1, then 2. At 2 the
                    // direction flips to -1 and the next ticks go to 1, then 0. At 0 it flips to
                    // +1 and the next tick goes to 1 again.
                    if (direction == 0) {
                        direction = 1;
                    } else if (currentPosition == 0 && direction == -1) {
                        direction = 1;
                    } else if (currentPosition == items.size() - 1 && direction == 1) {
                        direction = -1;
                    }

                    int newPosition = currentPosition + direction;
                    layoutManager.smoothScrollToPosition(recyclerView, null, newPosition);
                    // The indicator moves to the target page right away, not when the smooth
                    // scroll ends.
                    indicator.onPageSelected(newPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reposted even with zero or one item, so scrolling starts on its own once a later
            // bind supplies more. Only a null view or layout manager above ends the loop.
            recyclerView.postDelayed(this, shortInterval ? 3000 : 6000);
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    public SlideBannerHolder(View itemView, Activity activity, ReplaceListener listener, boolean shortInterval) {
        super(itemView);

        this.shortInterval = shortInterval;

        if (items == null) {
            items = new ArrayList<>();
        }

        adapter = new SlideBannerAdapter(activity, listener);
        adapter.setItems(items);

        layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        BaseRecyclerAdapter.setupLinearDefaultDivider(activity, recyclerView, layoutManager, adapter, false);
        indicator.attachToRecyclerView(recyclerView);

        PagerIndicatorAttacher pagerIndicatorAttacher = new PagerIndicatorAttacher(indicator);
        pagerIndicatorAttacher.attachToRecyclerView(recyclerView);

        // Each later post either follows a removeCallbacks or comes from the tick that just ran,
        // so at most one tick is pending at a time.
        recyclerView.postDelayed(autoScrollRunnable, shortInterval ? 3000 : 6000);
        recyclerView.setOnTouchListener((v, event) -> handleTouch(v, event));
    }

    /**
     * Down cancels the pending tick. Up or cancel removes it and reposts, so a full interval passes after
     * the finger lifts. Returning false lets the RecyclerView still scroll and fling.
     */
    private boolean handleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            recyclerView.removeCallbacks(autoScrollRunnable);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            recyclerView.removeCallbacks(autoScrollRunnable);
            recyclerView.postDelayed(autoScrollRunnable, shortInterval ? 3000 : 6000);
        }

        return false;
    }

    @Override
    public void bind(Object item, int position) {

        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        // Any other item type leaves the list empty after the clear above.
        if (item instanceof HomeContent) {
            items.addAll(((HomeContent) item).getFlashHot());
        } else if (item instanceof TabHomeModel) {
            items.addAll(((TabHomeModel) item).getList());
        } else if(item instanceof MovieTabItem) {
            items.addAll(((MovieTabItem) item).getSubItems());
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (layoutManager != null && recyclerView != null) {
            // Returns to page 0 without resetting direction. A tick from page 0 with direction -1
            // flips it to +1; with +1 it simply moves forward.
            layoutManager.smoothScrollToPosition(recyclerView, null, 0);
        }

        if (indicator != null) {
            indicator.onPageSelected(0);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
