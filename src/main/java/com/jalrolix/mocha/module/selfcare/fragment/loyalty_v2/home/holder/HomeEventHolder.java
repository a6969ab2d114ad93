/*
 * Runs a horizontal banner carousel of loyalty events with a page indicator that advances by
 * itself. A self-reposting Runnable steps the first visible position every 3 or 6 seconds, a touch
 * listener pauses it while a finger is down and restarts it on release, and bind refills the
 * banners and returns to the first page. The runnable, touch handler and bind share the items list
 * and scrollDirection.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.home.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.listener.ReplaceListener;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.home.adapter.SlideBannerAdapter;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.response.LoyaltyDataResponse;
import com.jalrolix.mocha.ui.view.indicator.IndicatorSnapHelper;
import com.jalrolix.mocha.ui.view.indicator.OverflowPagerIndicator;

import java.util.ArrayList;

public class HomeEventHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.indicator)
    OverflowPagerIndicator indicator;
    @BindView(R.id.tv_header)
    AppCompatTextView tvHeader;
    private SlideBannerAdapter adapter;
    private ArrayList<Object> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private Runnable autoScrollRunnable;
    /**
     * Step applied on each auto-scroll tick: 0 before the first tick, then 1 forward or -1
     * backward.
     */
    private int scrollDirection;
    private boolean fastScroll;

    @SuppressLint("ClickableViewAccessibility")
    public HomeEventHolder(View itemView, Activity activity, ReplaceListener listener, boolean isFastAnim) {
        super(itemView);
        fastScroll = isFastAnim;
        if (items == null) {
            items = new ArrayList<>();
        }

        adapter = new SlideBannerAdapter(activity, listener);
        adapter.setItems(items);
        layoutManager = new CustomLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, layoutManager, adapter, false);
        indicator.attachToRecyclerView(recyclerView);
        new IndicatorSnapHelper(indicator).attachToRecyclerView(recyclerView);
        // Scrolls the banners back and forth, turning around at either end of the list
        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null || layoutManager == null)
                    return;

                // With zero or one banner nothing scrolls, but the runnable still reposts itself
                // below, so the loop keeps running until its callbacks are removed.
                if (ListUtils.isNotEmpty(items) && items.size() > 1) {
                    try {
                        int position = layoutManager.findFirstVisibleItemPosition();

                        // With three banners: the first tick sets direction 1 and moves 0 to 1,
                        // then 1 to 2; at 2 it flips to -1 and moves to 1, then 0, where it flips
                        // back to 1.
                        if (scrollDirection == 0) {
                            scrollDirection = 1;
                        } else if (position == 0 && scrollDirection == -1) {
                            scrollDirection = 1;
                        } else if (position == items.size() - 1 && scrollDirection == 1) {
                            scrollDirection = -1;
                        }
                        position = position + scrollDirection;

                        layoutManager.smoothScrollToPosition(recyclerView, null, position);
                        indicator.onPageSelected(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                recyclerView.postDelayed(this, fastScroll ? 3000 : 6000);
            }
        };
        recyclerView.postDelayed(autoScrollRunnable, fastScroll ? 3000 : 6000);
        recyclerView.setOnTouchListener((view, motionEvent) -> handleTouch(view, motionEvent));
    }

    private boolean handleTouch(View view, MotionEvent motionEvent) {
        // A press cancels any pending tick so the carousel does not move under the user's finger.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            recyclerView.removeCallbacks(autoScrollRunnable);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            recyclerView.removeCallbacks(autoScrollRunnable); // Xóa tất cả callbacks cũ
            // Reposting a full delay means the next automatic step comes one whole period after
            // the user lets go.
            recyclerView.postDelayed(autoScrollRunnable, fastScroll ? 3000 : 6000);
        }
        // Returning false leaves the event to the RecyclerView, so manual swiping still works.
        return false;

    }

    @Override
    public void bind(Object object, int position) {
        // The list is refilled in place instead of replaced, keeping the same object that was
        // handed to the adapter; any object other than LoyaltyDataResponse leaves it empty.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        if (object instanceof LoyaltyDataResponse) {
            if (tvHeader != null) {
                tvHeader.setText(((LoyaltyDataResponse) object).getTitle());
            }
            // getEvents() must return a non-null collection, since addAll is called on it
            // directly.
            items.addAll(((LoyaltyDataResponse) object).getEvents());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (layoutManager != null && recyclerView != null) {
            layoutManager.smoothScrollToPosition(recyclerView, null, 0);
        }
        if (indicator != null) {
            indicator.onPageSelected(0);
        }
    }
}
