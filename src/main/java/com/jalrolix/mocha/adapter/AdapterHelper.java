/*
 * Passes every argument unchanged and in order to BaseRecyclerAdapter.setupVerticalDefault, so a
 * list set up here behaves exactly like one set up there.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets up a vertical list, as BaseRecyclerAdapter.setupVerticalDefault does.
 */
public class AdapterHelper {

    public static void setupRecyclerView(Context context, RecyclerView recyclerView, LinearLayoutManager layoutManager,
                                         RecyclerView.Adapter adapter, boolean needDivider) {
        BaseRecyclerAdapter.setupVerticalDefault(context, recyclerView, layoutManager, adapter, needDivider);
    }
}
