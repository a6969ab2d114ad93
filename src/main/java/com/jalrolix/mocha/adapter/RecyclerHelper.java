/*
 * Two static pass-throughs to BaseRecyclerAdapter. setupRecyclerView calls setupVerticalDefault
 * and setupPrefetch calls setupPrefetch, each with its arguments unchanged and in the same order,
 * so this class adds no behavior of its own.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets up vertical lists, plain or with rows prefetched, as BaseRecyclerAdapter does.
 */
public class RecyclerHelper {

    public static void setupRecyclerView(Context context, RecyclerView recyclerView, LinearLayoutManager layoutManager,
                                         RecyclerView.Adapter adapter, boolean needDivider) {
        BaseRecyclerAdapter.setupVerticalDefault(context, recyclerView, layoutManager, adapter, needDivider);
    }

    /**
     * prefetchItemCount is handed on as is; any range it must stay in is decided by
     * BaseRecyclerAdapter.setupPrefetch.
     */
    public static void setupPrefetch(Context context, RecyclerView recyclerView, LinearLayoutManager layoutManager,
                                     RecyclerView.Adapter adapter, boolean needDivider, int prefetchItemCount) {
        BaseRecyclerAdapter.setupPrefetch(context, recyclerView, layoutManager, adapter, needDivider, prefetchItemCount);
    }
}
