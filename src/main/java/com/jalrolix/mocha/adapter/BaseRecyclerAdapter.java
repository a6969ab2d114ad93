/*
 * Generic base for RecyclerView adapters that holds an item list, an inflater built from the
 * Activity and a class-name tag, plus static helpers that wire up a RecyclerView. Each setup
 * helper runs the same steps in order: return silently if the context, list or adapter is null,
 * create a default layout manager if none was given, configure the view, add one decoration only
 * when none is attached yet, and set the adapter last. addLoadMoreListener attaches a scroll
 * listener that calls OnLoadMoreListener when the user nears the end of a linear list. Subclasses
 * supply onCreateViewHolder and onBindViewHolder.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.widget.CustomGridLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.DividerItemDecoration2;
import com.jalrolix.mocha.ui.GridSpacingItemDecoration;
import com.jalrolix.mocha.ui.DividerItemDecoration3;

import app.util.Logger;

import java.util.ArrayList;

/**
 * Just to minimize boilerplate code
 * To use it:
 * 1. create subclass, specify generic params
 * 2. implement abstract methods
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
    /**
     * Simple name of the runtime subclass, not of this base class, so log lines name the concrete
     * adapter.
     */
    protected final String tag = getClass().getSimpleName();
    protected Activity activity;
    protected final LayoutInflater inflater;
    /**
     * Null until setItems or the two-argument constructor supplies a list; getItem and
     * getItemCount treat null as empty.
     */
    protected ArrayList<T> items;

    /**
     * The layout manager must already be set on the RecyclerView: without a LinearLayoutManager or
     * a subclass such as GridLayoutManager, nothing is attached. Each call adds a separate scroll
     * listener with its own counters.
     */
    public static void addLoadMoreListener(RecyclerView rcV, final BaseRecyclerAdapter.OnLoadMoreListener listener) {
        if (rcV == null
                || !(rcV.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }

        final LinearLayoutManager layoutManager = (LinearLayoutManager) rcV.getLayoutManager();

        rcV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // ui
            int visibleThreshold = 3;
            // status
            int previousTotal = 0;
            int totalItemCount;
            int lastVisibleItem;
            // True from the moment onLoadMore2 fires until the adapter reports more items than at
            // the previous scroll event; while it is true no further loads are requested, so if a
            // load adds no items it stays true.
            boolean loading;
            

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Loading is over once the item count has grown
                if (loading && totalItemCount > previousTotal) {
                    loading = false;
                }

                // Stored on every scroll event, not only after a load, so the next event compares
                // against the count seen just now.
                previousTotal = totalItemCount;
                // Example: with visibleThreshold 3, 20 items and last visible position 17, 20 <=
                // 17 + 3 holds and a load starts; at position 16 it does not. The check runs on
                // every scroll event, so only the loading flag stops repeated calls.
                if (!loading
                        && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    Logger.debug("BaseAdapter", "LoadMore nao ....");

                    if (listener != null) {
                        // End has been reached
                        listener.onLoadMore2();

                        // Set only when a listener exists, so with a null listener the flag never
                        // changes and the log line repeats on every scroll near the end.
                        loading = true;
                    }
                }
            }
        });
    }

    /**
     * Grid variant of the setup steps. spacingDimenRes is a dimension resource converted to whole
     * pixels, and a value of 0 or less adds no spacing. A supplied GridLayoutManager keeps its own
     * span count, while spanCount still drives the spacing decoration.
     */
    public static void setupGrid(Context mContext,
                                 RecyclerView rcList,
                                 GridLayoutManager gridLayoutManager,
                                 RecyclerView.Adapter mAdapter,
                                 int spanCount,
                                 int spacingDimenRes,
                                 boolean includeEdge) {
        if (mContext == null || rcList == null || mAdapter == null) {
            return;
        }
        if (gridLayoutManager == null) {
            gridLayoutManager = new CustomGridLayoutManager(mContext, spanCount);
        }

        rcList.setHasFixedSize(true);
        rcList.setLayoutManager(gridLayoutManager);

        //divid
        if (rcList.getItemDecorationCount() <= 0 && spacingDimenRes > 0) {
            int spacingPixels = mContext.getResources().getDimensionPixelOffset(spacingDimenRes);
            rcList.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacingPixels, includeEdge));
        }

        rcList.setAdapter(mAdapter);
    }

    /**
     * With no manager supplied, the list lays out horizontally. Nested scrolling is turned off and
     * the list takes no focus. dividerRes is a resource id handed to DividerItemDecoration2; a
     * value of 0 or less adds no divider.
     */
    public static void setupLinearWithDivider(Context mContext,
                                              RecyclerView rcList,
                                              LinearLayoutManager linearLayoutManager,
                                              RecyclerView.Adapter mAdapter,
                                              int dividerRes) {
        if (mContext == null || rcList == null || mAdapter == null) {
            return;
        }

        if(linearLayoutManager == null){
            linearLayoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        }

        rcList.setHasFixedSize(true);
        rcList.setNestedScrollingEnabled(false);
        rcList.setFocusable(false);
        rcList.setLayoutManager(linearLayoutManager);

        //divid
        if (rcList.getItemDecorationCount() <= 0 && dividerRes > 0) {
            rcList.addItemDecoration(new DividerItemDecoration2(mContext, dividerRes, true));
        }

        rcList.setAdapter(mAdapter);
    }

    /**
     * Same steps as setupLinearWithDivider, using the divider_default drawable and adding it only
     * when needDivider is true; the default manager is horizontal.
     */
    public static void setupLinearDefaultDivider(Context mContext,
                                                 RecyclerView rcList,
                                                 LinearLayoutManager linearLayoutManager,
                                                 RecyclerView.Adapter mAdapter,
                                                 boolean needDivider) {
        if (mContext == null || rcList == null || mAdapter == null) {
            return;
        }

        if(linearLayoutManager == null){
            linearLayoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        }

        rcList.setHasFixedSize(true);
        rcList.setNestedScrollingEnabled(false);
        rcList.setFocusable(false);
        rcList.setLayoutManager(linearLayoutManager);

        //divid
        if (rcList.getItemDecorationCount() <= 0 && needDivider) {
            rcList.addItemDecoration(new DividerItemDecoration2(mContext, R.drawable.divider_default, true));
        }

        rcList.setAdapter(mAdapter);
    }

    /**
     * Same steps with the divider_horizonal_v5 drawable and a horizontal default manager.
     */
    public static void setupHorizontalDivider(Context mContext,
                                              RecyclerView rcList,
                                              LinearLayoutManager linearLayoutManager,
                                              RecyclerView.Adapter mAdapter,
                                              boolean needDivider) {
        if (mContext == null || rcList == null || mAdapter == null) {
            return;
        }

        if(linearLayoutManager == null){
            linearLayoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        }

        rcList.setHasFixedSize(true);
        rcList.setNestedScrollingEnabled(false);
        rcList.setFocusable(false);
        rcList.setLayoutManager(linearLayoutManager);

        //divid
        if (rcList.getItemDecorationCount() <= 0 && needDivider) {
            rcList.addItemDecoration(new DividerItemDecoration2(mContext, R.drawable.divider_horizonal_v5, true));
        }

        rcList.setAdapter(mAdapter);
    }

    /**
     * Vertical default manager; the divider comes from DividerItemDecoration3 set to vertical
     * orientation, not from a drawable.
     */
    public static void setupVerticalDivider(Context mContext,
                                              RecyclerView rcList,
                                              LinearLayoutManager linearLayoutManager,
                                              RecyclerView.Adapter mAdapter,
                                              boolean needDivider) {
        if (mContext == null || rcList == null || mAdapter == null) {
            return;
        }

        if(linearLayoutManager == null){
            linearLayoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        }

        rcList.setHasFixedSize(true);
        rcList.setNestedScrollingEnabled(false);
        rcList.setFocusable(false);
        rcList.setLayoutManager(linearLayoutManager);

        //divid
        if (rcList.getItemDecorationCount() <= 0 && needDivider) {
            rcList.addItemDecoration(new DividerItemDecoration3(mContext, LinearLayoutManager.VERTICAL));
        }

        rcList.setAdapter(mAdapter);
    }

    /**
     * Vertical default manager; spacingDimenRes goes to DividerItemDecoration2 in the same
     * argument slot the other helpers use for a drawable, and a value of 0 or less adds nothing.
     */
    public static void setupVerticalSpacing(Context mContext,
                                            RecyclerView rcList,
                                            LinearLayoutManager linearLayoutManager,
                                            RecyclerView.Adapter mAdapter,
                                            int spacingDimenRes) {
        if (mContext == null || rcList == null || mAdapter == null) {
            return;
        }

        if(linearLayoutManager == null){
            linearLayoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        }

        rcList.setHasFixedSize(true);
        rcList.setNestedScrollingEnabled(false);
        rcList.setFocusable(false);
        rcList.setLayoutManager(linearLayoutManager);

        //divid
        if (rcList.getItemDecorationCount() <= 0 && spacingDimenRes > 0) {
            rcList.addItemDecoration(new DividerItemDecoration2(mContext, spacingDimenRes, true));
        }

        rcList.setAdapter(mAdapter);
    }

    /**
     * Vertical default manager with divider_default, built with the two-argument
     * DividerItemDecoration2 constructor, unlike setupLinearDefaultDivider, which passes true as a
     * third argument.
     */
    public static void setupVerticalDefault(Context mContext,
                                            RecyclerView rcList,
                                            LinearLayoutManager linearLayoutManager,
                                            RecyclerView.Adapter mAdapter,
                                            boolean needDivider) {
        if (mContext == null || rcList == null || mAdapter == null) {
            return;
        }

        if(linearLayoutManager == null){
            linearLayoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        }

        rcList.setHasFixedSize(true);
        rcList.setNestedScrollingEnabled(false);
        rcList.setFocusable(false);
        rcList.setLayoutManager(linearLayoutManager);

        //divid
        if (rcList.getItemDecorationCount() <= 0 && needDivider) {
            rcList.addItemDecoration(new DividerItemDecoration2(mContext, R.drawable.divider_default));
        }

        rcList.setAdapter(mAdapter);
    }

    /**
     * Unlike the other linear helpers, this one leaves nested scrolling and focus unchanged. A
     * positive prefetch_item_count sets the manager's initial prefetch count and keeps that many
     * detached views in the RecyclerView cache; 0 or less keeps the defaults.
     */
    public static void setupPrefetch(Context mContext,
                                            RecyclerView rcList,
                                            LinearLayoutManager linearLayoutManager,
                                            RecyclerView.Adapter mAdapter,
                                            boolean needDivider, int prefetch_item_count) {
        if (mContext == null || rcList == null || mAdapter == null) {
            return;
        }

        if(linearLayoutManager == null){
            linearLayoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        }

        rcList.setHasFixedSize(true);
        rcList.setLayoutManager(linearLayoutManager);

//setup cache
        if (prefetch_item_count > 0) {
            linearLayoutManager.setInitialPrefetchItemCount(prefetch_item_count);
            rcList.setHasFixedSize(true);
            rcList.setItemViewCacheSize(prefetch_item_count);
            rcList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        }

//divid
        if (rcList.getItemDecorationCount() <= 0 && needDivider) {
            rcList.addItemDecoration(new DividerItemDecoration2(mContext, R.drawable.divider_default, true));
        }

        rcList.setAdapter(mAdapter);
    }

    /**
     * Stores the caller's list by reference without notifying, so changes the caller makes to that
     * list appear after the next notify call.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    /**
     * Returns null instead of throwing for a null list or an out-of-range position; for example,
     * position 5 on a 5-item list gives null.
     */
    public T getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * This form leaves items null until setItems is called, so getItemCount reports 0 in the
     * meantime.
     */
    public BaseRecyclerAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public BaseRecyclerAdapter(Activity activity, ArrayList<T> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    /**
     * Placeholder row inflated from holder_empty; it inherits the ButterKnife binding and the
     * empty bind of BaseViewHolder.
     */
    public static class EmptyViewHolder extends BaseViewHolder {

        public EmptyViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.holder_empty, parent, false));
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
            // Binds the ButterKnife-annotated fields that subclasses declare to views inside
            // itemView, so subclasses need no findViewById calls.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Empty by default; subclasses override it to fill their views from the item at index.
         */
        public void bind(Object object, int index){

        }
    }

    /**
     * Callback for addLoadMoreListener, fired on nearing the end and not again until the item
     * count grows.
     */
    public interface OnLoadMoreListener {
        void onLoadMore2();
    }
}
