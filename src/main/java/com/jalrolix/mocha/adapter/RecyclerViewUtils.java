/*
 * Forwards its six arguments unchanged to BaseRecyclerAdapter.setupPrefetch. It makes the same
 * call as RecyclerHelper.setupPrefetch under another name.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets up a vertical list with rows prefetched, as BaseRecyclerAdapter.setupPrefetch does.
 */
public class RecyclerViewUtils {

    public static void setupVerticalRecycler(Context context, RecyclerView recyclerView, LinearLayoutManager layoutManager,
                                             RecyclerView.Adapter adapter, boolean needDivider, int prefetchItemCount) {
        BaseRecyclerAdapter.setupPrefetch(context, recyclerView, layoutManager, adapter, needDivider, prefetchItemCount);
    }
}
