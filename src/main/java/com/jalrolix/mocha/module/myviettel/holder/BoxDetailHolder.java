/*
 * Shows a list of commission items inside one row. The holder owns an item list and a
 * CommissionDetailAdapter that shares that same list, and lays the rows out in a vertical
 * RecyclerView. setItems refills the shared list in place and tells the adapter to redraw.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.myviettel.adapter.CommissionDetailAdapter;
import com.jalrolix.mocha.module.myviettel.model.CommissionItem;

import java.util.ArrayList;

public class BoxDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {

    @Nullable
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @Nullable
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private ArrayList<CommissionItem> items;
    private CommissionDetailAdapter adapter;

    /**
     * isBoxHistory is only handed on to the adapter, and the adapter receives the very list that
     * setItems fills later.
     */
    public BoxDetailHolder(View view, Activity activity, boolean isBoxHistory) {
        super(view);
        items = new ArrayList<>();
        adapter = new CommissionDetailAdapter(activity, isBoxHistory);
        adapter.setItems(items);
        BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, null, adapter, true);
    }

    /**
     * Clears and refills the existing list rather than replacing it, because the adapter holds
     * that same reference. A null argument leaves the list empty, and a fresh list is made only
     * when the field is null.
     */
    public void setItems(ArrayList<CommissionItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        if (items != null) {
            this.items.addAll(items);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
